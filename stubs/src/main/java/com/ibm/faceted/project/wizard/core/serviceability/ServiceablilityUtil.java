/*
 * Stand-in for ServiceablilityUtil (so spelt) of IBM's faceted project wizard framework, which can't
 * be had here: gives the one serviceability manager.
 */
package com.ibm.faceted.project.wizard.core.serviceability;

public class ServiceablilityUtil {

	private static final ServiceabilityManager MANAGER = new ServiceabilityManager();

	public static ServiceabilityManager getServiceabilityManager() {
		return MANAGER;
	}
}
