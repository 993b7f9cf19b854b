/*
 * Menu action that opens the annotation recovery dialog, enabled only when the protection registry
 * allows the recovery analysis.
 */
package com.ez.annotations.menu;

import com.ez.annotations.analysis.RecoverAnnAnalysis;
import com.ez.annotations.dialogs.RecoverAnnDialog;
import com.ez.protection.Registry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class RecoverAnnotationActionDelegate implements IWorkbenchWindowActionDelegate {

	private RecoverAnnDialog dialog = null;

	public RecoverAnnotationActionDelegate() {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		// A new dialog is built on every run, and the field only holds the latest one.
		dialog = new RecoverAnnDialog(null);

		dialog.open();
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#selectionChanged(IAction,ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		boolean enabled = false;

		Registry reg = Registry.getInstance();
		String className = RecoverAnnAnalysis.class.getName();
		// Enablement depends only on the registry check keyed by the analysis class name, not on
		// what is selected.
		enabled = reg.check(className);
		// The enablement is then also broadcast through the workbench preference store under the
		// "action" property.
		action.setEnabled(enabled);

		// notify listeners of the preference store about the enablement
		PlatformUI.getPreferenceStore().firePropertyChangeEvent("action",
				new Boolean(false), new Boolean(enabled));
	}
}
