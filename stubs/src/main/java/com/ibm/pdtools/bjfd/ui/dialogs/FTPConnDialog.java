/*
 * Stand-in for FTPConnDialog of the PD Tools bjfd plug-in (a host product that can't be had): instead
 * of an FTP host and user it asks for the local folder that stands in for the host and the name of the
 * user exit data set, and connects FTPJobManager to them.
 */
package com.ibm.pdtools.bjfd.ui.dialogs;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.ibm.pdtools.bjfd.controller.ftp.FTPControlException;
import com.ibm.pdtools.bjfd.controller.ftp.FTPJobManager;

public class FTPConnDialog extends Dialog {

	private Text folder;

	private Text userExit;

	public FTPConnDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Host connection");
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		folder = field(area, "Host folder:");
		userExit = field(area, "User exit data set:");
		return area;
	}

	static Text field(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(300, SWT.DEFAULT));
		return text;
	}

	@Override
	protected void okPressed() {
		try {
			FTPJobManager.getSingleton().connect(new File(folder.getText().trim()), userExit.getText().trim());
			super.okPressed();
		} catch (FTPControlException e) {
			MessageDialog.openError(getShell(), getShell().getText(), e.getMessage());
		}
	}

}
