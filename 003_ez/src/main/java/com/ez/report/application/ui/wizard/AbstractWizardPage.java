package com.ez.report.application.ui.wizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Page of a {@link PrepareReportWizard}: the subclass makes its controls in
 * {@link #createContent(Composite)} and keeps its values in the wizard.
 */
public abstract class AbstractWizardPage extends WizardPage {

	/** The wizard of the page, set when the page is added to it. */
	protected PrepareReportWizard wizard;

	protected AbstractWizardPage(String pageName) {
		super(pageName);
	}

	@Override
	public void setWizard(IWizard newWizard) {
		super.setWizard(newWizard);
		wizard = (PrepareReportWizard) newWizard;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		createContent(composite);
		setControl(composite);
		setPageComplete(isPageComplete());
	}

	protected abstract void createContent(Composite composite);
}
