/*
 * Supplies a JFace tree viewer with a hierarchy of the EZWorkspace, its project wrappers and their
 * Eclipse resources. getElements gives the top level for three input kinds, getChildren unwraps
 * each EZProject to its IProject and lists container members, and getParent maps resources
 * directly under a project back to the matching wrapper, so the viewer walks the same path in both
 * directions.
 */
package com.ez.workspace.preferences.pages.foldersdialog;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZTreeContentProvider implements ITreeContentProvider {

	//Copyright info
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Vendor\n" +
		"5737-B16\n" +
		"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private final static Logger L = LoggerFactory.getLogger(EZTreeContentProvider.class);

	/**
	 * An EZWorkspace element lists the projects of the EZWorkspace.getInstance() singleton, not of
	 * the element passed in; unknown element types yield null.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof EZWorkspace) {
			return EZWorkspace.getInstance().getProjects();
		}

		if (parentElement instanceof EZProject) {
			EZProject ezPrj = (EZProject) parentElement;
			IProject iPrj = ezPrj.getProject();
			// IProject is an IContainer, so this call resolves to the private overload below.
			return getChildren(iPrj);
		}

		if (parentElement instanceof IContainer) {
			return getChildren((IContainer) parentElement);
		}

		return null;
	}

	/**
	 * Get children for a folder/project if this is open
	 *
	 * @param parent
	 * @return children
	 */
	private IResource[] getChildren(IContainer parent) {
		try {
			// A closed project yields null rather than an empty array, as does a failing members()
			// call, which is logged.
			if (parent.getType() == IResource.PROJECT && !((IProject)parent).isOpen()) {
				return null;
			}
			return parent.members();
		} catch (CoreException e) {
			L.error("error at getting members of resource: {}", parent, e);
			return null;
		}
	}

	public Object getParent(Object element) {
		if (element instanceof EZProject) {
			return EZWorkspace.getInstance();
		}
		if (element instanceof IResource) {
			IContainer parent = ((IResource)element).getParent();
			if (parent == null) {
				// For the workspace root, whose getParent() is null, its getProject() is returned
				// as the parent.
				return ((IResource)element).getProject();
			}
			// A resource directly under a project has the project's wrapper as its tree parent.
			if (parent instanceof IProject) {
				// A project with no matching wrapper falls through and is returned as the raw
				// IProject.
				for (Object prj : EZWorkspace.getInstance().getProjects()) {
					if (prj instanceof EZProject && parent.equals(((EZProject) prj).getProject())) {
						return prj;
					}
				}
			}
			return parent;
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		Object[] childrens = null;
		if (element instanceof EZWorkspace) {
			childrens = EZWorkspace.getInstance().getProjects();
		} else if (element instanceof EZProject) {
			EZProject ezPrj = (EZProject)element;
			IProject iPrj = ezPrj.getProject();
			childrens = getChildren(iPrj);
		} else if (element instanceof IContainer) {
			childrens = getChildren((IContainer)element);
		}
		// Any non-null array counts, so an open but empty folder still shows as expandable, while
		// closed projects and failed listings do not.
		return childrens != null;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof EZWorkspace) {
			return ((EZWorkspace) inputElement).getProjects();
		}

		if (inputElement instanceof IWorkspaceRoot) {
			return ((IWorkspaceRoot)inputElement).getProjects();
		}

		// A List input is shown flat, each item as a top-level node.
		if (inputElement instanceof List) {
			List sel = (List)inputElement;
			return sel.toArray();
		}

		return null;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
