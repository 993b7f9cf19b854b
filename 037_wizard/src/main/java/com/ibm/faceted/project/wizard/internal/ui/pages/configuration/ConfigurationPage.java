/*
 * Wizard page that lists configuration descriptors in a SlickUI list with a 30/70 split. Selecting
 * an entry switches the active delegate and updates the page title, description and message. The
 * static currentPage holds the most recently constructed page, so delegate click listeners can
 * call setConfigurationSelection without a reference; dispose clears it. refreshConfigurations
 * re-resolves descriptors by id after the list refreshes and restores or picks a visible
 * selection. Facet validation and the selected provider's status are combined into page completion
 * and the page message, and validation events from the list trigger a re-check.
 */
package com.ibm.faceted.project.wizard.internal.ui.pages.configuration;

import com.ibm.etools.slickui.SlickControlList;
import com.ibm.etools.slickui.validation.IValidationStateChangedListener;
import com.ibm.etools.slickui.validation.ValidationEvent;
import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;
import com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui.WizardPageSlickControlDescriptor;
import com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui.WizardPageSlickControlProvider;
import com.ibm.faceted.project.wizard.core.serviceability.ServiceablilityUtil;
import com.ibm.faceted.project.wizard.internal.nls.Messages;
import com.ibm.faceted.project.wizard.internal.ui.pages.AbstractWebWizardDataModelWizardPage;
import com.ibm.faceted.project.wizard.ui.FacetedProjectWizard;
import com.ibm.faceted.project.wizard.ui.FacetedProjectWizardOptions;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;

public class ConfigurationPage extends AbstractWebWizardDataModelWizardPage implements IValidationStateChangedListener {

	private SlickControlList slickControlList;
	/**
	 * This remembered id is the fallback selection in refreshConfigurations, and it is tried
	 * before the first visible descriptor.
	 */
	private String selectedTemplateConfigurationId = null;

	/**
	 * A single static slot, so a newer page replaces an older one, and setConfigurationSelection
	 * requires a page to exist.
	 */
	private static ConfigurationPage currentPage;
	private FacetedProjectWizard wizard;
	/**
	 * Tracks the delegate that last received enter, so it can receive exit when another is
	 * selected.
	 */
	private AbstractTemplateConfigurationDelegate lastDelegate;

	private static final String CONFIGURATION_PAGE_HELP = "com.ibm.faceted.project.wizard.configurationPageHelp"; //$NON-NLS-1$
	
	public ConfigurationPage(IDataModel model, String pageName, IFacetedProjectWorkingCopy projectFacetWorkingCopy) {
		super(model, pageName, projectFacetWorkingCopy);
		currentPage = this;
	}

	/**
	 * Remembers the given configuration id and selects its descriptor in the
	 * list of the current page.
	 *
	 * @param selectedTemplateConfigurationDelegateId
	 */
	public static void setConfigurationSelection(String selectedTemplateConfigurationDelegateId) {
		currentPage.selectedTemplateConfigurationId = selectedTemplateConfigurationDelegateId;
		// The id is stored before the lookup, so even when no descriptor matches yet, a later
		// refreshConfigurations can still select it.
		WizardPageSlickControlDescriptor desc = currentPage.wizard.getDescriptorForTemplateConfiguration(selectedTemplateConfigurationDelegateId);
		if (desc != null) {
			currentPage.slickControlList.setSelection(desc);
		}
	}

	/**
	 * Returns the largest preferred size among shown descriptors plus the page chrome. Example:
	 * page 600x500 with descriptor parent 420x380 gives chrome 180x120. A largest preferred size
	 * of 500x300 then gives 680x420. With no shown descriptor that has its composite, the page's
	 * own size. Without created controls, or on any exception (logged), the result is 0,0.
	 */
	public Point computeSize(){
		try{
			if(isControlCreated()){
				WizardPageSlickControlDescriptor[] controls = wizard.getSlickControlDescriptors();

				if(controls != null && controls.length > 0){
					Point descriptorSize = null;
					Point pageSize = this.getControl().getSize();
					Point maxDescriptorSize = null;
					Point diff = null;

					maxDescriptorSize = new Point(0, 0);

					for(WizardPageSlickControlDescriptor desc : controls){
						// Only descriptors that would be shown count, so hidden panels never widen
						// or heighten the result.
						if(desc.getControlProvider() != null && desc.getControlProvider().shouldShow(projectFacetWorkingCopy)){
							Composite comp = desc.getComposite();
	
							if(comp != null){
								if(descriptorSize == null){
									// The chrome difference is measured only from the first shown
									// composite's parent.
									descriptorSize = comp.getParent().getSize();
									diff = new Point(pageSize.x - descriptorSize.x, pageSize.y - descriptorSize.y);
								}
								// SWT.DEFAULT asks for the unconstrained preferred size.
								Point temp = comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
								if(temp.x >  maxDescriptorSize.x){
									maxDescriptorSize.x = temp.x;
								}
								if(temp.y > maxDescriptorSize.y){
									maxDescriptorSize.y = temp.y;
								}
							}
						}
					}

					// This covers the case where no shown descriptor has a composite yet; the page
					// keeps its current size.
					if (diff == null) {
						return getControl().getSize();
					}
					maxDescriptorSize.x += diff.x;
					maxDescriptorSize.y += diff.y;

					return maxDescriptorSize;
				} else {
					return getControl().getSize();
				}
			}
		} catch(Exception e){
			ServiceablilityUtil.getServiceabilityManager().getLogger().logException(e);
		}

		return new Point(0,0);
	}

	/** @inheritDoc */
	protected Composite createTopLevelComposite(Composite parent) {
		// The page must belong to a FacetedProjectWizard, or this cast fails.
		wizard = (FacetedProjectWizard) getWizard();
		FacetedProjectWizardOptions projectWizardOptions = wizard.getOptions();

		Composite baseComposite = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(baseComposite, CONFIGURATION_PAGE_HELP);
				
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		baseComposite.setLayoutData(layoutData);

		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		baseComposite.setLayout(layout);

		// The int array gives the 30/70 split between the list and the panel area.
		slickControlList = new SlickControlList(baseComposite, null, new int[]{30, 70});
		slickControlList
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						handleConfigurationDescriptorChanged(event);
					}
				});
		slickControlList
				.setContentProvider(new ConfigurationPageProvider(wizard));

		// The working copy set as input is the same object later passed to each provider's
		// shouldShow.
		slickControlList.setInput(projectFacetWorkingCopy);

		if (projectWizardOptions.shouldShowChangeFeaturesButton()) {
			// Add features button
			Button addFeaturesButton = new Button(baseComposite, SWT.PUSH);
			addFeaturesButton.setText(Messages.AddFeatures);
			addFeaturesButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					handleAddFeaturesButtonClicked();
				}
			});
		}

		setImageDescriptor(wizard.getWizardBannerImageDescriptor());

		// Runs after the list exists, since updateValidationState does nothing while
		// slickControlList is null.
		updateValidationState();

		return baseComposite;
	}

	/** @inheritDoc */
	@Override
	public void dispose() {
		super.dispose();
		// Clearing the static slot means setConfigurationSelection cannot be used after this page
		// is disposed.
		currentPage = null;
	}

	/** @inheritDoc */
	@Override
	protected void enter() {
		wizard.resize(true);
	}

	/** @inheritDoc */
	@Override
	public String[] getValidationPropertyNames() {
		return new String[] {};
	}

	/**
	 * The add features button was clicked.
	 */
	private void handleAddFeaturesButtonClicked() {
		wizard.launchFacetSelectionDialog();
	}

	/**
	 * Switches to the delegate of the newly selected descriptor.
	 */
	private void handleConfigurationDescriptorChanged(
			SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		if (!selection.isEmpty()) {
			WizardPageSlickControlDescriptor panel = (WizardPageSlickControlDescriptor) selection
					.getFirstElement();
			AbstractTemplateConfigurationDelegate newDelegate = panel
					.getConfigurationDelegate();
			// Reselecting the current delegate returns early, so it does not get a second enter.
			if (newDelegate.equals(lastDelegate))
				return;
						
			// A disposed delegate is skipped because exit calls checkDisposed, which would throw.
			if (lastDelegate != null && !lastDelegate.isDisposed())
				lastDelegate.exit();
			newDelegate.enter();

			// Change the view when the user chooses a different project type
			setTitle(panel.getTitle());
			setDescription(panel.getDescription());
			// The message is shown at once from the new provider's status; updateValidationState
			// then recomputes it together with facet validation.
			updateMessage(panel.getControlProvider().getValidationState());

			updateValidationState();

			lastDelegate = newDelegate;
			
		}
		
	}

	/** @inheritDoc */
	@Override
	public boolean isPageComplete() {
		// The page counts as incomplete until its controls have been created.
		if (this.slickControlList == null)
			return false;
		return super.isPageComplete();
	}

	public void refreshConfigurations() {
		if (slickControlList == null || wizard == null) {
			return;
		}
		
		// The selection is captured before refresh, which may replace descriptor objects.
		IStructuredSelection oldSelection = (IStructuredSelection)slickControlList.getSelection();
		this.slickControlList.refresh();

		boolean selectionChanged = false;

		if (
			// Keep the previous selection if it is still shown
			this.isCurrentPage()
			&& oldSelection != null && !oldSelection.isEmpty()
		) { 
			WizardPageSlickControlDescriptor descriptor = (WizardPageSlickControlDescriptor)oldSelection.getFirstElement();
			
			if(descriptor != null && !descriptor.isDisposed()){
				// A disposed descriptor has its definition cleared, so its id cannot be read and
				// the old selection is dropped. Otherwise the descriptor is looked up again by id
				// to get the current instance.
				descriptor = this.wizard.getDescriptorForTemplateConfiguration(descriptor.getId());
				
				if (descriptor != null) {
					if(descriptor.getControlProvider().shouldShow(projectFacetWorkingCopy)) {
						slickControlList.setSelection(descriptor);
						selectionChanged = true;
					}
				}
			}
		}
		
		// selectionChanged can only become true on the current page, so this block runs exactly
		// when the previous block did not restore a selection.
		if (
			// Selection has not been set or this page isn't the current page
			!selectionChanged || !this.isCurrentPage()
		) {
			WizardPageSlickControlDescriptor[] descriptors = this.wizard
					.getSlickControlDescriptors();
			WizardPageSlickControlDescriptor descriptor = this.wizard
					.getDescriptorForTemplateConfiguration(selectedTemplateConfigurationId);

			if (descriptors != null && descriptors.length > 0) {
				// The remembered id wins if its provider would be shown; for example, a delegate
				// click that stored an id is honored here.
				if (descriptor != null && descriptor.getControlProvider() != null && descriptor.getControlProvider().shouldShow(this.projectFacetWorkingCopy)) {
					slickControlList.setSelection(descriptor);
				} else {
					// select the first configuration that should show
					WizardPageSlickControlDescriptor newDesc = null;
					// Otherwise the first visible descriptor in the wizard's order is selected. If
					// none is visible, the selection is left as it is.
					for (WizardPageSlickControlDescriptor possibleNewDesc : descriptors) {
						if (possibleNewDesc.getControlProvider() != null
								&& possibleNewDesc.getControlProvider().shouldShow(
								this.projectFacetWorkingCopy)) {
							newDesc = possibleNewDesc;
							break;
						}
					}
					if (newDesc != null) {
						StructuredSelection selection = new StructuredSelection(newDesc);
						slickControlList.setSelection(selection);
					}
				}
			}
		}

		updateValidationState();
	}
	
	/** @inheritDoc */
	public void updateValidationState() {
		boolean pageComplete = true;
		IStatus status = Status.OK_STATUS;
		// Until the wizard finishes init and the list exists, nothing changes, not even the
		// buttons.
		if (wizard != null && wizard.isInitComplete() && slickControlList != null) {
			IFacetedProjectWorkingCopy fpjwc = (IFacetedProjectWorkingCopy) wizard
					.getDataModel()
					.getProperty(
							"IFacetProjectCreationDataModelProperties.FACETED_PROJECT_WORKING_COPY");
			IStatus facetStatus = fpjwc.validate();
			// A facet validation error overrides the panel's status, replacing the message with
			// the incompatible-features error.
			if (facetStatus.getSeverity() == IStatus.ERROR) {
				pageComplete = false;
				status = new Status(IStatus.ERROR,
						"com.ibm.faceted.project.wizard",
						Messages.ConfigurationPage_FeaturesAreNotCompatible);
			} else {
				// An error from the list clears completion, but the message still comes from the
				// selected provider's status.
				IStatus slickUiStatus = slickControlList.getValidationState();
				if (slickUiStatus.getSeverity() == IStatus.ERROR)
					pageComplete = false;
				IStructuredSelection selection = (IStructuredSelection) slickControlList
						.getSelection();
				if (!selection.isEmpty()) {
					WizardPageSlickControlDescriptor panel = (WizardPageSlickControlDescriptor) selection
							.getFirstElement();
					// A disposed selected descriptor contributes no status, so the OK status
					// stays.
					if(!panel.isDisposed()){
						WizardPageSlickControlProvider controlProvider = panel
								.getControlProvider();
						if (controlProvider != null) {
							status = controlProvider.getValidationState();
						}
					}
				}
			}
			this.setPageComplete(pageComplete);
			updateMessage(status);

			// Make the buttons visually update
			getContainer().updateButtons();
		}
	}

	/** @inheritDoc */
	@Override
	public void validateStateChanged(ValidationEvent event) {
		if (slickControlList != null) {
			// The list handles the event first, so the status it then reports to
			// updateValidationState already reflects the change.
			slickControlList.validateStateChanged(event);
			updateValidationState();
		}
	}
}
