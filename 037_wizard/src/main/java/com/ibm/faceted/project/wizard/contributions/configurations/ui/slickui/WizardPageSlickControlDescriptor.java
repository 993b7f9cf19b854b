/*
 * Represents one contributed configuration-delegate definition as an entry in the SlickUI list.
 * The constructor creates the delegate instance through DelegateUtil. Only if that succeeds does
 * it also create a control provider that pairs the definition with the delegate. Title,
 * description and id are read from the definition, and the icon comes from the wizard's image
 * manager, falling back to the wizard's default icon. The descriptor owns both the provider and
 * the delegate and disposes both in dispose.
 */
package com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui;

import com.ibm.etools.slickui.SlickControlDescriptor;
import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;
import com.ibm.faceted.project.wizard.core.management.extensionpts.IConfigurationDelegate;
import com.ibm.faceted.project.wizard.core.serviceability.Logger;
import com.ibm.faceted.project.wizard.core.serviceability.ServiceablilityUtil;
import com.ibm.faceted.project.wizard.internal.management.extensionpts.DelegateUtil;
import com.ibm.faceted.project.wizard.ui.FacetedProjectWizard;
import com.ibm.faceted.project.wizard.ui.IImageManager;

import java.net.MalformedURLException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;

/**
 * A configuration page slick descriptor
 *
 */
public class WizardPageSlickControlDescriptor extends SlickControlDescriptor {

	public WizardPageSlickControlDescriptor(
			FacetedProjectWizard wizard,
			IConfigurationDelegate configurationDelegateDefinition) {

		super();
		this.configurationDelegateDefinition = configurationDelegateDefinition;

		this.configurationDelegate = null;
		// If creation yields null, controlProvider stays null and isEnabled returns false, so
		// callers must null-check getControlProvider.
		this.configurationDelegate = DelegateUtil.createConfigurationDelegateClass(configurationDelegateDefinition);

		if(this.configurationDelegate != null){
			this.controlProvider = new WizardPageSlickControlProvider(configurationDelegateDefinition, this.configurationDelegate);
		}

		// Both values come from the wizard and are read only by getImage.
		this.defaultIcon = wizard.getDefaultConfigurationDelegateIcon();
		this.imageManager = wizard.getImageManager();
	}

	private IConfigurationDelegate configurationDelegateDefinition;
	private WizardPageSlickControlProvider controlProvider;
	private AbstractTemplateConfigurationDelegate configurationDelegate;
	private Image defaultIcon;
	private IImageManager imageManager;
	private static Logger logger = ServiceablilityUtil.getServiceabilityManager().getLogger();
	/**
	 * This is the descriptor's own disposal flag and is separate from the delegate's isDisposed.
	 */
	private boolean disposed = false;

	/** @inheritDoc */
	@Override
	public void dispose() {
		disposed = true;

		// The provider is disposed first, which disposes the panel widgets before the delegate
		// that built them is disposed.
		if(controlProvider != null){
			controlProvider.dispose();
			controlProvider = null;
		}
		if(configurationDelegate != null){
			configurationDelegate.dispose();
			configurationDelegate = null;
		}

		// After this, getTitle, getDescription, getId and isEnabled dereference a null definition,
		// so they must not be called on a disposed descriptor.
		configurationDelegateDefinition = null;
		defaultIcon = null;
		imageManager = null;

		super.dispose();
	}

	public AbstractTemplateConfigurationDelegate getConfigurationDelegate() {
		return this.configurationDelegate;
	}

	/** @inheritDoc */
	@Override
	public WizardPageSlickControlProvider getControlProvider() {
		return this.controlProvider;
	}

	/** @inheritDoc */
	public String getDescription() {
		return this.configurationDelegateDefinition.getDescription();
	}

	/** @inheritDoc */
	public String getId() {
		return this.configurationDelegateDefinition.getId();
	}

	/** @inheritDoc */
	@Override
	public Image getImage(IStatus status) {
		// Only an OK status gets the contributed or default icon; any other status goes straight
		// to the superclass image.
		if (status.isOK()) {
			String imagePath = this.configurationDelegateDefinition.getSmallIcon();
			String pluginId = this.configurationDelegateDefinition.getContributingPluginId();
			Image smallIcon = null;

			try {
				smallIcon = this.imageManager.getImage(pluginId, imagePath);
			} catch (MalformedURLException e) {
				String message = "Configuration Delegate icon could not be created because of invalid path"; //$NON-NLS-1$
				// The exception is logged, smallIcon stays null, and the wizard's default icon is
				// used instead.
				logger.logContributorError(this.configurationDelegateDefinition, message);
			}

			if (smallIcon == null) {
				smallIcon = this.defaultIcon;
			}

			// This is reached only when both the contributed icon and the default icon are
			// missing, in which case the superclass image is used.
			if (smallIcon != null)
				return smallIcon;
		}

		// Default
		return super.getImage(status);
	}

	/** @inheritDoc */
	public String getTitle() {
		return this.configurationDelegateDefinition.getTitle();
	}

	/** @inheritDoc */
	public boolean isDisposed() {
		return this.disposed;
	}

	/** @inheritDoc */
	public boolean isEnabled(Object model) {
		// Disabled when the delegate class could not be created or the definition reports itself
		// invalid.
		if (this.configurationDelegate == null || !configurationDelegateDefinition.isValid()) {
			return false;
		}
		return true;
	}
}
