/*
 * Stand-in for IConfigurationDelegate of IBM's faceted project wizard framework, which can't be had
 * here: the definition of one configuration delegate contributed to the extension point
 * com.ibm.faceted.project.wizard.core.configurationDelegate.
 */
package com.ibm.faceted.project.wizard.core.management.extensionpts;

import org.eclipse.core.runtime.IConfigurationElement;

public interface IConfigurationDelegate {

	String getId();

	String getTitle();

	String getDescription();

	/** The path of the small icon in the contributing plug-in, or null. */
	String getSmallIcon();

	String getContributingPluginId();

	/** Whether the definition has what a delegate needs: id, title and class. */
	boolean isValid();

	/** Whether the delegate is never listed. */
	boolean isHidden();

	/** The contribution, whose attribute "class" names the delegate's class. */
	IConfigurationElement getConfigurationElement();
}
