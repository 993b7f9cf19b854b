/*
 * Provides the SlickUI panel for one delegate. It builds the panel lazily through the delegate's
 * getContent, takes its validation status from the delegate, and decides whether the entry is
 * visible. A missing delegate or a failure while building contents sets fatalError, which
 * shouldShow uses to hide the entry and hasFatalError reports to the list.
 */
package com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui;

import com.ibm.etools.slickui.SlickControlProvider;
import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;
import com.ibm.faceted.project.wizard.core.management.extensionpts.IConfigurationDelegate;
import com.ibm.faceted.project.wizard.core.serviceability.Logger;
import com.ibm.faceted.project.wizard.core.serviceability.ServiceablilityUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public class WizardPageSlickControlProvider extends SlickControlProvider {

	private Composite					contents;

	/**
	 * Once set to true, this is never reset, so the entry stays hidden for the life of the
	 * provider.
	 */
	private boolean						fatalError	= false;
	private Logger						logger;
	private AbstractTemplateConfigurationDelegate configurationDelegate;
	private final IConfigurationDelegate configurationDelegateDefinition;

	public WizardPageSlickControlProvider(IConfigurationDelegate configurationDelegateDefinition, AbstractTemplateConfigurationDelegate configurationDelegate) {
		super();
		this.logger = ServiceablilityUtil.getServiceabilityManager().getLogger();
		this.configurationDelegateDefinition = configurationDelegateDefinition;
		this.configurationDelegate = configurationDelegate;
	}

	/** @inheritDoc */
	@Override
	public void dispose() {
		if(contents != null){
			contents.dispose();
			contents = null;
		}

		// The delegate is only dereferenced here, not disposed; the owning descriptor disposes it.
		configurationDelegate = null;
		logger = null;
		super.dispose();
	}

	/** @inheritDoc */
	public Composite getContents(Composite parent) {
		// Contents are built once. If building threw, contents stays null, so a later call tries
		// again while fatalError remains true.
		if (contents == null) {
			if (configurationDelegate != null) {
				try {
					contents = configurationDelegate.getContent(parent);
				} catch (Exception e) {
					String message = "Failed to create configuration delegate\n\n";
					// The log names the plug-in that contributed the element and the delegate's
					// concrete class, so the failing contribution can be located.
					message +=  "Responsible plug-in:  "
								+ configurationDelegate.getConfigurationElement().getNamespaceIdentifier()
								+ "\n";
					message += "Responsible class:  "
								+ configurationDelegate.getClass().getCanonicalName() + "\n";
					
					logger.logContributorError(configurationDelegate.getExtensionPointId(), configurationDelegate.getConfigurationElement(), message, e);
					fatalError = true;
				}
			} else {
				fatalError = true;
			}
		}
		return contents;
	}

	/** @inheritDoc */
	public IStatus getValidationState() {
		// Validation comes entirely from the delegate, whose default is OK unless overridden.
		return configurationDelegate.getValidationState();
	}

	/** @inheritDoc */
	public boolean hasFatalError() {
		return fatalError;
	}

	/** @inheritDoc */
	public boolean shouldShow(Object model) {
		// The checks short-circuit, so delegate.shouldShow, which also refreshes the delegate's
		// validation, runs only for a definition that is not hidden and has a delegate.
		return !configurationDelegateDefinition.isHidden()
				&& configurationDelegate != null
				&& configurationDelegate.shouldShow(model)
				&& !fatalError;
	}
}
