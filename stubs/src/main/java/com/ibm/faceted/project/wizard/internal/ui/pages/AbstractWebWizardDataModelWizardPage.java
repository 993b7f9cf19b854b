/*
 * Stand-in for the data model wizard page base of IBM's faceted project wizard framework, which can't
 * be had here: a wizard page on the wizard's data model and the project's facet working copy; it
 * calls enter() whenever it is shown and shows a validation status as its message.
 */
package com.ibm.faceted.project.wizard.internal.ui.pages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;

public abstract class AbstractWebWizardDataModelWizardPage extends WizardPage {

	protected IFacetedProjectWorkingCopy projectFacetWorkingCopy;

	public AbstractWebWizardDataModelWizardPage(IDataModel model, String pageName, IFacetedProjectWorkingCopy projectFacetWorkingCopy) {
		super(pageName);
		this.projectFacetWorkingCopy = projectFacetWorkingCopy;
	}

	public void createControl(Composite parent) {
		setControl(createTopLevelComposite(parent));
	}

	protected abstract Composite createTopLevelComposite(Composite parent);

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			enter();
		}
	}

	/**
	 * Called each time the page is shown.
	 */
	protected void enter() {
	}

	/**
	 * The data model properties that this page validates.
	 */
	public abstract String[] getValidationPropertyNames();

	/**
	 * Shows the status as the page's message: an error as error message, a warning or information
	 * as message of that kind, OK as none.
	 */
	protected void updateMessage(IStatus status) {
		setErrorMessage(status.getSeverity() == IStatus.ERROR ? status.getMessage() : null);
		switch (status.getSeverity()) {
		case IStatus.WARNING:
			setMessage(status.getMessage(), IMessageProvider.WARNING);
			break;
		case IStatus.INFO:
			setMessage(status.getMessage(), IMessageProvider.INFORMATION);
			break;
		default:
			setMessage(null);
		}
	}
}
