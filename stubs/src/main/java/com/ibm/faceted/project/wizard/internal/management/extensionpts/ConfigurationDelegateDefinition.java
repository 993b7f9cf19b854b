/*
 * Stand-in for the framework's reading of a configuration delegate contribution (IBM's faceted project
 * wizard framework can't be had here): the attributes id, title, description, smallIcon, class and
 * hidden of an element contributed to com.ibm.faceted.project.wizard.core.configurationDelegate.
 */
package com.ibm.faceted.project.wizard.internal.management.extensionpts;

import com.ibm.faceted.project.wizard.core.management.extensionpts.IConfigurationDelegate;

import org.eclipse.core.runtime.IConfigurationElement;

public class ConfigurationDelegateDefinition implements IConfigurationDelegate {

	private final IConfigurationElement element;

	public ConfigurationDelegateDefinition(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id"); //$NON-NLS-1$
	}

	public String getTitle() {
		return element.getAttribute("title"); //$NON-NLS-1$
	}

	public String getDescription() {
		return element.getAttribute("description"); //$NON-NLS-1$
	}

	public String getSmallIcon() {
		return element.getAttribute("smallIcon"); //$NON-NLS-1$
	}

	public String getContributingPluginId() {
		return element.getContributor().getName();
	}

	public boolean isValid() {
		return getId() != null && getTitle() != null && element.getAttribute("class") != null; //$NON-NLS-1$
	}

	public boolean isHidden() {
		return Boolean.parseBoolean(element.getAttribute("hidden")); //$NON-NLS-1$
	}

	public IConfigurationElement getConfigurationElement() {
		return element;
	}
}
