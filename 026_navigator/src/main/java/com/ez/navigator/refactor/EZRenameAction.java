/*
 * Menu action that, whether it runs directly or through an SWT event, prints a line to standard
 * output and opens an information dialog on the active workbench window's shell. The navigator
 * view passed to the constructor is not kept.
 */
package com.ez.navigator.refactor;

import com.ez.navigator.internal.AbapNavigator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * An action for the rename menu.
 */
public class EZRenameAction extends Action implements IAction {

	public EZRenameAction(AbapNavigator view, String name) {
		super(name);
	}

	@Override
	public void run() {
		System.out.println("run"); //$NON-NLS-1$
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openInformation(shell, "my rename", "run my rename"); //$NON-NLS-1$
	}

	// run with event
	@Override
	public void runWithEvent(Event event) {
		// Overriding runWithEvent means event-driven invocations take this path instead of calling
		// run(), so the two paths differ only in their printed text and dialog message.
		System.out.println("run with event"); //$NON-NLS-1$
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		MessageDialog.openInformation(shell, "my rename", "run with event my rename"); //$NON-NLS-1$
	}

}
