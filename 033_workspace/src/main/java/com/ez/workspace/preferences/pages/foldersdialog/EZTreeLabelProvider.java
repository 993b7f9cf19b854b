/*
 * Gives a tree viewer the text and icon of workspace, project and resource nodes. Text comes
 * straight from the element; icons for resources inside a project with an EZProject model come
 * from that model, which classifies the resource and maps the kind to an image, and other
 * resources get the default image.
 */
package com.ez.workspace.preferences.pages.foldersdialog;

import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.ui.internal.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Label provider for the workspace resource tree
 *
 */
public class EZTreeLabelProvider extends LabelProvider {

	//Copyright info
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Example Vendor\n" +
		"5737-B16\n" +
		"\ufffd\ufffd Copyright Example Vendor 2003, 2018.\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private final static Logger L = LoggerFactory.getLogger(EZTreeLabelProvider.class);

	/**
	 * Workspace singleton captured when the provider is created, used to find each resource's
	 * project model.
	 */
	private EZWorkspace INSTANCE = EZWorkspace.getInstance();

	@Override
	public String getText(Object element) {
		if (element instanceof EZProject) {
			return ((EZProject)element).getProject().getName();
		}

		// Checked before IResource because the workspace root is itself an IResource and would
		// otherwise be labelled by its name.
		if (element instanceof IWorkspaceRoot) {
			return Messages.getString(EZTreeLabelProvider.class, "workspace.node.name"); //$NON-NLS-1$
		}

		if (element instanceof IResource) {
			return ((IResource)element).getName();
		}

		// The workspace wrapper node has an empty label.
		if (element instanceof EZWorkspace) {
			return "";
		}
		//a TreeSelection is shown by its path
		if (element instanceof TreeSelection) {
			return ((TreeSelection) element).getPath().toOSString();
		}

		L.warn("Object is not an instance of TreeSelection: {}",element.getClass());
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		IResource res = null;
		if (element instanceof IResource) {
			res = (IResource) element;

			// The workspace root belongs to no project, so it gets the default image before any
			// project lookup.
			if (res.getType() == IResource.ROOT) {
				return EZProject.getDefaultImage(res);
			}

			IProject prj = res.getProject();
			// A null model means the project is not tracked, and the default image is used below.
			EZProject ezPrj = INSTANCE.getPrjModel(prj);
			EZProjectInfo info = ezPrj != null ? ezPrj.getInfo() : null;

			if (ezPrj != null) {
				Integer kind = ezPrj.getResourceType(res, info, true);
				return ezPrj.getImage4Type(kind);
			}

			return EZProject.getDefaultImage(res);
		}

		// Non-resource elements, including EZProject and EZWorkspace nodes, get no image.
		L.warn("Object is not an instance of IResource:  {}", element.getClass());
		return null;
	}

	public String getDescription(Object anElement) {
		L.debug("-------------> getdescription for {}", anElement);
		if (anElement instanceof IResource) {
			return ((IResource) anElement).getName();
		}
		//default is just toString, but we will return the class name
		return anElement.getClass().toString();
	}

}
