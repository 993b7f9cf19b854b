/*
 * Shows a read-only preference page holding a license text read from a file bundled with the
 * plug-in. createContents builds a label and a scrolling text box and fills the box from
 * getLicenseText, which reads the file line by line; a read failure is logged and leaves whatever
 * text was read so far, possibly none.
 */
package com.ez.workspace.preferences.pages;

import com.ez.workspace.Activator;
import com.ez.workspace.ui.internal.Messages;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicensePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Northwind Ltd\n" + "5737-B16\n" + "\ufffd\ufffd Copyright Northwind Ltd. 2003, 2018.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
	private static final Logger L = LoggerFactory.getLogger(LicensePreferencePage.class);

	private Text txtLicense;

	@Override
	public void init(IWorkbench workbench) {
		// noop
	}

	@Override
	protected Control createContents(Composite parent) {
		// Called while the contents are built because the page's Restore Defaults and Apply
		// buttons are created only after createContents returns, so this stops them from being
		// made.
		noDefaultAndApplyButton();

		Composite page = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		page.setLayout(layout);

		Label aboutLabel = new Label(page, SWT.CENTER);

		GridData gData = new GridData();
		gData.horizontalAlignment = SWT.LEFT;
		aboutLabel.setLayoutData(gData);
		aboutLabel.setText(Messages.getString(LicensePreferencePage.class, "licenseLabel"));

		// Read-only with both scroll bars, so long lines and long files scroll inside the box
		// instead of widening the dialog.
		txtLicense = new Text(page, SWT.READ_ONLY | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		txtLicense.setText(getLicenseText());
		gData = new GridData();
		gData.horizontalAlignment = SWT.FILL;
		// 400 by 400 pixels is only the preferred size; the fill and grab settings let the box
		// grow with the dialog.
		gData.widthHint = 400;
		gData.heightHint = 400;
		gData.grabExcessHorizontalSpace = true;
		gData.verticalAlignment = SWT.FILL;
		gData.grabExcessVerticalSpace = true;
		txtLicense.setLayoutData(gData);
		return page;
	}

	private String getLicenseText() {
		StringBuffer srcBuff = new StringBuffer();
		BufferedReader in = null;
		try {
			// The path is resolved inside this plug-in's own bundle, so the file must be packaged
			// with the plug-in.
			URL url = Activator.getDefault().getBundle().getEntry("resources/license.txt");
			in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8));

			String buf = in.readLine();
			while (buf != null) {
				srcBuff.append(buf);
				// Each line gets the platform separator back, including the last, so a file
				// holding "A\nB" yields "A", separator, "B", separator.
				srcBuff.append(System.lineSeparator());
				buf = in.readLine();
			}
		} catch (FileNotFoundException fe) {
			L.error("getLicenseText()", fe);
		} catch (IOException e) {
			L.error("getLicenseText()", e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					L.error("closing license.txt file", e);
				}
		}
		return srcBuff.toString();
	}

}
