/*
 * Stand-in for the serviceability Logger of IBM's faceted project wizard framework, which can't be had
 * here: logs errors of contributions, naming the contributing plug-in.
 */
package com.ibm.faceted.project.wizard.core.serviceability;

import com.ibm.faceted.project.wizard.core.management.extensionpts.IConfigurationDelegate;

import org.eclipse.core.runtime.IConfigurationElement;
import org.slf4j.LoggerFactory;

public class Logger {

	private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(Logger.class);

	public void logContributorError(IConfigurationDelegate delegate, String message) {
		LOG.error("Configuration delegate {} of {}: {}", delegate.getId(), delegate.getContributingPluginId(), message); //$NON-NLS-1$
	}

	public void logContributorError(String extensionPointId, IConfigurationElement element, String message, Exception e) {
		LOG.error("Contribution to " + extensionPointId + " by " //$NON-NLS-1$ //$NON-NLS-2$
				+ (element == null ? "an unknown plug-in" : element.getContributor().getName()) + ": " + message, e); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void logException(Exception e) {
		LOG.error(e.getMessage(), e);
	}
}
