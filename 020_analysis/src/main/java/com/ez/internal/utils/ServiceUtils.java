package com.ez.internal.utils;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Looks up OSGi services. Outside an OSGi framework there are no services and every lookup gives
 * null.
 */
public class ServiceUtils {

	private ServiceUtils() {
	}

	/**
	 * @return true when this code runs inside an OSGi framework
	 */
	public static boolean isOsgi() {
		return FrameworkUtil.getBundle(ServiceUtils.class) != null;
	}

	/**
	 * @return the service registered under the name of the given class, or null when there is none
	 */
	public static <T> T getService(Class<T> clazz) {
		BundleContext context = getContext();
		if (context == null) {
			return null;
		}
		ServiceReference<T> ref = context.getServiceReference(clazz);
		return ref == null ? null : context.getService(ref);
	}

	/**
	 * @return the service registered under the given class name, or null when there is none
	 */
	public static Object getService(String className) {
		BundleContext context = getContext();
		if (context == null) {
			return null;
		}
		ServiceReference<?> ref = context.getServiceReference(className);
		return ref == null ? null : context.getService(ref);
	}

	private static BundleContext getContext() {
		Bundle bundle = FrameworkUtil.getBundle(ServiceUtils.class);
		return bundle == null ? null : bundle.getBundleContext();
	}
}
