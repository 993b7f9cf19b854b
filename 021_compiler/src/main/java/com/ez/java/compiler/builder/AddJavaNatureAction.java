/*
 * The workbench passes each new selection to selectionChanged, which stores it. run then walks
 * that selection, and for each project lacking the Java nature it appends the nature id to the
 * project's description and saves it. Elements that are not projects, and selections that are not
 * structured, are skipped. A project whose description cannot be read or written is logged, and
 * the remaining projects still proceed.
 */
package com.ez.java.compiler.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Project pop-up action that gives the selected projects the Java nature, so that the Java builder
 * compiles them.
 */
public class AddJavaNatureAction implements IObjectActionDelegate {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(AddJavaNatureAction.class);

	private ISelection selection;

	public void run(IAction action) {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		for (Object element : ((IStructuredSelection) selection).toList()) {
			if (element instanceof IProject) {
				IProject project = (IProject) element;
				try {
					IProjectDescription description = project.getDescription();
					// Copied into a new list because the fixed-size view from Arrays.asList cannot
					// grow.
					List<String> natures = new ArrayList<String>(Arrays.asList(description.getNatureIds()));
					// A project that already has the nature is left untouched, so running the
					// action twice adds no duplicate id.
					if (!natures.contains(JavaNature.NATURE_ID)) {
						natures.add(JavaNature.NATURE_ID);
						description.setNatureIds(natures.toArray(new String[0]));
						// Nothing changes until the description is written back to the project.
						project.setDescription(description, null);
					}
				} catch (CoreException e) {
					L.error("adding the Java nature to " + project.getName(), e);
				}
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}
}
