package com.ez.report.application.ui.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Page where the folder for the results is typed; it is kept under "selected path".
 */
public class SelectPathPage extends AbstractWizardPage {

	static final String SELECTED_PATH = "selected path"; //$NON-NLS-1$

	public SelectPathPage(String pageName) {
		super(pageName);
	}

	@Override
	protected void createContent(Composite composite) {
		final Text path = new Text(composite, SWT.BORDER);
		path.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		path.addModifyListener(e -> wizard.set(SELECTED_PATH, path.getText()));
	}
}
