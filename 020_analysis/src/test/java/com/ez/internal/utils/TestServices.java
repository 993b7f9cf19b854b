/*
 * Services are kept in a static map keyed by class name, which register and clear change. The
 * proxied context gives a reference only for a registered name, and getService uses that name to
 * look the service up. The map is static, so registrations last across tests until clear is
 * called.
 */
package com.ez.internal.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * The OSGi service registry as the code looks services up (ServiceUtils through FrameworkUtil),
 * outside a framework: while services are registered here, every class seems to come from a
 * bundle whose context finds them by class name.
 */
public class TestServices implements FrameworkUtilHelper {

	private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

	private static final BundleContext CONTEXT = proxy(BundleContext.class, (p, m, a) -> {
		if (m.getName().equals("getServiceReference")) {
			// A lookup may pass a Class or its name; both become the class name used as the map
			// key.
			String name = a[0] instanceof Class ? ((Class<?>) a[0]).getName() : (String) a[0];
			return SERVICES.containsKey(name)
					? proxy(ServiceReference.class, (p2, m2, a2) -> m2.getName().equals("getProperty") ? name : null)
					: null;
		}
		if (m.getName().equals("getService")) {
			// Reads the 'objectClass' property; the reference proxy answers any property with the
			// registered class name.
			return SERVICES.get(((ServiceReference<?>) a[0]).getProperty("objectClass"));
		}
		return null;
	});

	private static final Bundle BUNDLE = proxy(Bundle.class,
			(p, m, a) -> m.getName().equals("getBundleContext") ? CONTEXT : null);

	@SuppressWarnings("unchecked")
	public static <T> T proxy(Class<T> type, InvocationHandler h) {
		// Answers hashCode, equals and toString itself, by identity and type name, so proxies work
		// as map keys and print readably; every other call goes to the handler.
		return (T) Proxy.newProxyInstance(TestServices.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "hashCode":
				return System.identityHashCode(p);
			case "equals":
				return p == a[0];
			case "toString":
				return type.getSimpleName();
			default:
				return h.invoke(p, m, a);
			}
		});
	}

	public static <T> void register(Class<T> type, T service) {
		SERVICES.put(type.getName(), service);
	}

	public static void clear() {
		SERVICES.clear();
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		// With no services registered, no class seems to come from a bundle.
		return SERVICES.isEmpty() ? Optional.empty() : Optional.of(BUNDLE);
	}
}
