/*
 * Base class for contributed configuration panels on the wizard's configuration page. The host
 * sets the wizard, layout, data model, project manager and configuration element on it. The class
 * also keeps a list of validation listeners, which fireValidationStateChangedEvent calls.
 * getContent is the only abstract method; the other lifecycle hooks (enter, exit, shouldShow,
 * updateValidationState, wizardFinished, execute) default to no-ops or plain results for
 * subclasses to override. After dispose, every method that calls checkDisposed logs an error and
 * throws a RuntimeException.
 */
package com.ibm.faceted.project.wizard.contributions.configurations;

import com.ibm.etools.slickui.validation.IValidationStateChangedListener;
import com.ibm.etools.slickui.validation.IValidationStateProvider;
import com.ibm.etools.slickui.validation.ValidationEvent;
import com.ibm.faceted.project.wizard.core.configuration.IContributionProjectManager;
import com.ibm.faceted.project.wizard.core.serviceability.Logger;
import com.ibm.faceted.project.wizard.core.serviceability.ServiceablilityUtil;
import com.ibm.faceted.project.wizard.internal.ui.pages.configuration.ConfigurationPage;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public abstract class AbstractTemplateConfigurationDelegate implements IValidationStateProvider {

	/**
	 * Set to null by dispose, so every method that uses it first goes through checkDisposed.
	 */
	private ListenerList			listeners;
	private Layout					layout;
	private IWizard					wizard;
	private IConfigurationElement	configurationElement;
	private boolean					isDisposed	= false;
	private IDataModel				model;
	private IContributionProjectManager projectManager;
	/**
	 * One logger shared by all delegate instances.
	 */
	private static Logger			logger		= ServiceablilityUtil.getServiceabilityManager().getLogger();


	protected AbstractTemplateConfigurationDelegate() {
		this.listeners = new ListenerList();
	}

	public final void addValidationStateChangedListener(
			IValidationStateChangedListener listener) {
		checkDisposed();
		this.listeners.add(listener);
	}

	protected final void checkDisposed(){
		if(isDisposed){
			String message = this.getClass().getCanonicalName() + " has been disposed.  Check to make sure listeners have been removed.";
			RuntimeException e = new RuntimeException(message);
			// The error is logged before it is thrown, so the record names this contribution's
			// extension point and configuration element even if a caller swallows the exception.
			logContributionException(e, message);
			throw e;
		}
	}

	/**
	 * This should be used to hook up listeners to allow the page to be
	 * clickable and still change the SlickUI selection.
	 *
	 */
	protected final SelectionListener createConfigurationSelectionListener(String templateConfigurationId){
		checkDisposed();
		// At click time the id goes to the page through the static
		// ConfigurationPage.setConfigurationSelection, which looks up the matching descriptor in
		// the page's wizard and selects it.
		return new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				ConfigurationPage.setConfigurationSelection(templateConfigurationId);
			}
		};

	}

	/**
	 * Any contributed listener clean up should happen here.
	 */
	public void dispose(){
		// dispose does not call checkDisposed, so calling it twice just repeats the assignments.
		// The wizard, project manager and configuration element are left in place.
		layout = null;
		listeners = null;
		isDisposed = true;
		model = null;
	}

	public void enter() {
		checkDisposed();
	}

	public void execute(IProgressMonitor monitor) throws Exception {
		// The default does no work and only marks the monitor done, so the monitor must not be
		// null.
		monitor.done();
	}

	public void exit() {
		checkDisposed();
	}

	public final void fireValidationStateChangedEvent(ValidationEvent event) {
		checkDisposed();
		// ListenerList.getListeners returns an array snapshot, so listeners added or removed
		// during this loop do not change who is notified in this round.
		for (Object listener : this.listeners.getListeners())
			((IValidationStateChangedListener) listener).validateStateChanged(event);
	}


	/**
	 * Get the configuration element.
	 */
	public final IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}

	/**
	 * Gets the displayed content.
	 *
	 */
	public abstract Composite getContent(Composite parent);

	/**
	 * Retrieves the data model.
	 *
	 * @return the data model instance
	 */
	public final IDataModel getDataModel() {
		return model;
	}

	/**
	 * Get the extension point id.
	 */
	public final String getExtensionPointId() {
		// This constant identifies the extension point in contributor error logs.
		return "com.ibm.faceted.project.wizard.core.configurationDelegate"; //$NON-NLS-1$
	}

	protected final Layout getLayout(){
		checkDisposed();
		return this.layout;
	}

	/**
	 *
	 * @return IContributionProjectManager
	 */
	protected IContributionProjectManager getProjectManager() {
		// Unlike getWizard and getLayout, this getter has no disposed check and still answers
		// after dispose.
		return this.projectManager;
	}

	public IStatus getValidationState() {
		checkDisposed();
		// Defaults to OK, so a delegate that does not override this never blocks page completion
		// by itself.
		return Status.OK_STATUS;
	}

	protected final IWizard getWizard(){
		checkDisposed();
		return this.wizard;
	}

	public void init(){
	}

	/**
	 * @return the isDisposed
	 */
	public boolean isDisposed() {
		return this.isDisposed;
	}

	/**
	 * Log an error along with an exception for serviceability
	 */
	protected final void logContributionException(Exception e, String message){
		// If setConfigurationElement has not run yet, the configuration element passed to the
		// logger is null.
		logger.logContributorError(this.getExtensionPointId(), this.configurationElement, message, e);
	}

	public boolean recreateRequired(){
		checkDisposed();
		return false;
	}

	public final synchronized void removeValidationStateChangedListener(
			IValidationStateChangedListener listener) {
		checkDisposed();
		this.listeners.remove(listener);
	}

	/**
	 * Sets the configuration element if it hasn't already been set.
	 */
	public final void setConfigurationElement(
			IConfigurationElement configurationElement) {
		// The first non-null value wins, and later calls are silently ignored. Passing null leaves
		// the field unset, so a later call can still set it.
		if(this.configurationElement == null){
			//setting the configuration element must only happen once
			this.configurationElement = configurationElement;
		}
	}

	/**
	 * Sets the data model
	 */
	public final void setDataModel(IDataModel model) {
		checkDisposed();
		this.model = model;
	}

	public final void setLayout(Layout layout) {
		checkDisposed();
		this.layout = layout;
	}

	public final void setProjectManager(IContributionProjectManager projectManager) {
		// Like getProjectManager, this setter has no disposed check.
		this.projectManager = projectManager;
	}

	public final void setWizard(IWizard wizard) {
		checkDisposed();
		this.wizard = wizard;
	}

	public boolean shouldShow(Object model) {
		checkDisposed();
		// Each time the host asks whether to show the panel, validation is refreshed first, so an
		// overridden updateValidationState runs at that point too.
		updateValidationState();
		return true;
	}

	public void updateValidationState() {
		checkDisposed();
	}

	public void wizardFinished() {
		checkDisposed();
	}
}
