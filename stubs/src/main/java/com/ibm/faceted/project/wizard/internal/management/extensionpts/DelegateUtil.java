/*
 * Stand-in for DelegateUtil of IBM's faceted project wizard framework, which can't be had here: makes
 * the delegate object that a configuration delegate contribution names.
 */
package com.ibm.faceted.project.wizard.internal.management.extensionpts;

import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;
import com.ibm.faceted.project.wizard.core.management.extensionpts.IConfigurationDelegate;
import com.ibm.faceted.project.wizard.core.serviceability.ServiceablilityUtil;

import org.eclipse.core.runtime.IConfigurationElement;

public class DelegateUtil {

	/**
	 * A new, initialised delegate of the contributed class; null (logged) when it cannot be made.
	 */
	public static AbstractTemplateConfigurationDelegate createConfigurationDelegateClass(IConfigurationDelegate definition) {
		IConfigurationElement element = definition.getConfigurationElement();
		try {
			AbstractTemplateConfigurationDelegate delegate = (AbstractTemplateConfigurationDelegate) element.createExecutableExtension("class"); //$NON-NLS-1$
			delegate.setConfigurationElement(element);
			delegate.init();
			return delegate;
		} catch (Exception e) {
			ServiceablilityUtil.getServiceabilityManager().getLogger().logContributorError(
					"com.ibm.faceted.project.wizard.core.configurationDelegate", element, //$NON-NLS-1$
					"Configuration delegate " + definition.getId() + " could not be created", e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}
}
