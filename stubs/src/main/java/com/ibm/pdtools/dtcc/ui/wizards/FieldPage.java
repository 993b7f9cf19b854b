/*
 * Part of the stand-ins for the PD Tools dtcc plug-in's wizards (a host product that can't be had): a
 * wizard page with one text field.
 */
package com.ibm.pdtools.dtcc.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class FieldPage extends WizardPage {

	private final String label;

	private Text text;

	FieldPage(String title, String label) {
		super(title);
		setTitle(title);
		this.label = label;
	}

	public void createControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText(label);
		text = new Text(area, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		setControl(area);
	}

	String getValue() {
		return text.getText().trim();
	}

}
