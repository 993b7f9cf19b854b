/*
 * Lets tests load chosen classes in their own loader, so that OSGi lookups from those classes
 * reach a fake bundle. The test fills services; the classes created here then get those services
 * through the fake bundle context. Any other class is loaded by the parent as usual.
 */
package com.ez.gdb.core;

import java.lang.reflect.Proxy;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleReference;
import org.osgi.framework.ServiceReference;

/**
 * Test stand-in for an OSGi bundle: the classes named by the prefixes are loaded anew here, so
 * that FrameworkUtil takes this loader for their bundle's; that bundle's context hands out the
 * services put in {@link #services}, by class name.
 */
public class BundleClassLoader extends URLClassLoader implements BundleReference {

    /**
     * Each service is keyed by the fully qualified class name that lookups ask for. A service may
     * be added after the bundle's classes exist, because each lookup reads the map at that moment.
     */
    public final Map<String, Object> services = new ConcurrentHashMap<>();

    /**
     * Identity keys avoid calling hashCode or equals on the reference proxies. Their handler
     * returns null for every method, and a null int cannot be unboxed.
     */
    private final Map<Object, String> refs = Collections.synchronizedMap(new IdentityHashMap<>());

    private final String[] prefixes;

    public BundleClassLoader(String... prefixes) {
        // The loader searches the code location of ServiceUtils. Its parent is the loader of the
        // test classes, which serves every other name.
        super(new java.net.URL[] { com.ez.internal.utils.ServiceUtils.class.getProtectionDomain().getCodeSource().getLocation() },
                BundleClassLoader.class.getClassLoader());
        this.prefixes = prefixes;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // A name that matches a prefix is defined here, never delegated, so the class's loader is
        // this object. The lock and the findLoadedClass check stop it from being defined twice.
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
            }
        }
        return super.loadClass(name, resolve);
    }

    /** @return a new instance of the named class, loaded here */
    public Object create(String className) throws Exception {
        // The class must have a public no-argument constructor.
        return loadClass(className).getConstructor().newInstance();
    }

    @Override
    public Bundle getBundle() {
        BundleContext context = proxy(BundleContext.class, (m, a) -> {
            switch (m.getName()) {
            case "getServiceReference":
                // The context accepts the service as either a Class or its name. A name that is
                // not in services gives null, as with no registered service.
                String name = a[0] instanceof Class ? ((Class<?>) a[0]).getName() : (String) a[0];
                if (!services.containsKey(name)) {
                    return null;
                }
                Object ref = proxy(ServiceReference.class, (m2, a2) -> null);
                refs.put(ref, name);
                return ref;
            case "getService":
                // The reference proxy is looked up by identity to find the service name, then the
                // service itself.
                return services.get(refs.get(a[0]));
            default:
                return null;
            }
        });
        // The bundle answers only getBundleContext. Every other method returns null.
        return proxy(Bundle.class, (m, a) -> "getBundleContext".equals(m.getName()) ? context : null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> h.invoke(m, a));
    }

    private interface Handler {
        Object invoke(java.lang.reflect.Method m, Object[] a) throws Throwable;
    }
}
