/*
 * Menu action that opens the orphan-annotation management dialog for the annotation projects in
 * the current selection. selectionChanged collects the workspace project models behind the
 * selected resources and enables the action only when the selection is ready to analyse and the
 * registry allows the orphan analysis. run hands the collected projects to a new dialog as
 * preselected projects, so the selection must be processed before run.
 */
package com.ez.annotations.menu;

import com.ez.annotations.analysis.OrphanAnnotationAnalysis;
import com.ez.annotations.dialogs.ManageOrphanAnnotationDialog;
import com.ez.protection.Registry;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.mu.client.Utils;
import com.ez.workspace.utils.EclipseProjectsUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoverPhantomsActionDelegate implements
		IWorkbenchWindowActionDelegate {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Example Corp\n"
			+ "5737-B16\n" + "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	private static final Logger L = LoggerFactory
			.getLogger(RecoverPhantomsActionDelegate.class);

	private ManageOrphanAnnotationDialog dialog = null;

	private EZWorkspace workspace = EZWorkspace.getInstance();

	/**
	 * Project models found in the last accepted selection; run reads them.
	 */
	private Set prjSet = null;
	/**
	 * Taken from the first recognised project and never reset, so later selections keep the first
	 * host.
	 */
	private String serverHost = null;

	public RecoverPhantomsActionDelegate() {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		dialog = new ManageOrphanAnnotationDialog(null);
		// An empty or missing set opens the dialog without any preselection.
		if (prjSet != null && prjSet.size() > 0)
			dialog.setPrj4Select(prjSet);
		dialog.open();
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#selectionChanged(IAction,ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		boolean enabled = false;

		// A null, empty or non-structured selection disables the action and leaves the previous
		// project set as it was.
		if (selection != null && !selection.isEmpty()
				&& selection instanceof StructuredSelection) {

			// A fresh set replaces the projects of any earlier selection.
			prjSet = new HashSet();
			Iterator it = ((StructuredSelection) selection).iterator();
			List sl = ((StructuredSelection) selection).toList();

			// When the selection is not ready to analyse, the set stays empty and the action stays
			// disabled.
			boolean canMakeAnalyze = Utils.readyToAnalyse(sl);
			if (canMakeAnalyze) {

				while (it.hasNext()) {
					Object obj = it.next();
					EZProject prj = null;

					if (obj instanceof IResource) {
						IResource ires = (IResource) obj;

						L.debug("ires: {}", ires);
						// A selected project maps directly to its model; any other resource uses
						// its containing project.
						if (ires instanceof IProject) {
							prj = workspace.getPrjModel(ires);
						} else {
							prj = workspace.getPrjModel(ires.getProject());
						}

						// Resources whose project has no workspace model add nothing.
						if (prj != null) {
							prjSet.add(prj);
							if (serverHost == null) {
								serverHost = EclipseProjectsUtils
										.getProjectServer(prj.getProject());
							}
						} // if there is a recognised project selected

					} // if obj is a resource

				} // while

				Registry reg = Registry.getInstance();
				String className = OrphanAnnotationAnalysis.class.getName();
				enabled = reg.check(className);

				PlatformUI.getPreferenceStore().firePropertyChangeEvent(
						"action", new Boolean(false), new Boolean(enabled));
			}
		} // if selection not null

		// Applied on every path, so a failed check always disables the action.
		action.setEnabled(enabled);
	}

}
