/*
 * Stand-in for IBM CARMA's NotSynchronizedDialog (CARMA can't be had here): tells the user that local
 * resources no longer match the host and asks whether to go on.
 */
package com.ibm.carma.ui.dialog;

import com.ibm.carma.ui.CarmaUIPlugin;

import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class NotSynchronizedDialog {

	/**
	 * Window.OK to retry, Window.CANCEL to stop.
	 */
	public static int openNotSynchronizedDialog(Shell shell, Vector<IResource> resources) {
		StringBuilder names = new StringBuilder();
		for (IResource resource : resources) {
			names.append('\n').append(resource.getFullPath());
		}
		MessageDialog dialog = new MessageDialog(shell, CarmaUIPlugin.getResourceString("notSynchronized_title"), null, //$NON-NLS-1$
				CarmaUIPlugin.getResourceString("notSynchronized_message", new Object[] { names }), MessageDialog.QUESTION, //$NON-NLS-1$
				0, IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL);
		return dialog.open() == 0 ? Window.OK : Window.CANCEL;
	}
}
