/*
 * Stand-in for the serviceability manager of IBM's faceted project wizard framework, which can't be
 * had here: holds the framework's Logger.
 */
package com.ibm.faceted.project.wizard.core.serviceability;

public class ServiceabilityManager {

	private final Logger logger = new Logger();

	public Logger getLogger() {
		return logger;
	}
}
