/*
 * Bundle activator that, on start, registers a BridgeConfiguratorPropertiesService instance for
 * each configuration element's "class" attribute under the bridge service extension point, then
 * locates the platform-specific ntlmauth.dll resource. If this bundle can see the resource, it is
 * copied into the metadata folder. The folder part of its path is recorded for getNtlmAuthPath,
 * which otherwise returns java.library.path. That path is read and written under a shared guard
 * object, so readers on other threads see the value start writes. On stop it releases the
 * configurator service reference it looks up.
 */
package com.ez.workspace.bridge.internal;

import com.ez.internal.utils.PathUtils;
import com.ez.workspace.bridge.BridgeConfiguratorPropertiesService;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Activator implements BundleActivator {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5737-B16\n\ufffd\ufffd Copyright Northwind Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Inc.";

	private static final String EXTENSION_POINT = "com.ez.workspace.bridge.service";
	/**
	 * Assigned in start, so the logging in the private helpers relies on start having run first.
	 */
	private static Logger LOGGER;
	private static Object NTLMAUT_DLL_PATH_GUARD = new Object();
	/**
	 * Starts as the JVM library path and is replaced by checkStaticFiles when a dll path can be
	 * derived.
	 */
	private static String NTLMAUT_DLL_PATH = System.getProperty("java.library.path");

	// returns the placed bridge dll path
	public static String getNtlmAuthPath() {
		synchronized (NTLMAUT_DLL_PATH_GUARD) {
			return NTLMAUT_DLL_PATH;
		}
	}

	static final String BRIDGE_FRAGMENT_PLUGIN_ID = "com.ez.workspace.bridge";

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext )
	 */
	public void start(BundleContext context) throws Exception {
		LOGGER = LoggerFactory.getLogger(getClass());
		LOGGER.debug("loading initializer");
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(EXTENSION_POINT);
		// Without the extension point no service is registered and the dll path is not checked.
		if (point == null) {
			LOGGER.error("{} was not properly registered", EXTENSION_POINT);
			return;
		}
		IExtension[] extensions = point.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension ext = extensions[i];
			IConfigurationElement[] configElements = ext.getConfigurationElements();
			if (configElements != null) {
				for (int j = 0; j < configElements.length; j++) {
					IContributor contributor = configElements[j].getContributor();
					// The named class is loaded through the bundle that contributed the element,
					// not through this bundle.
					Bundle contributorBundle = Platform.getBundle(contributor.getName());
					Class instClass = null;
					String clazz = configElements[j].getAttribute("class");
					try {
						instClass = contributorBundle.loadClass(clazz);
					} catch (ClassNotFoundException ex) {
						LOGGER.error("could not load {}", clazz, ex);
					}
					if (instClass != null) {
						try {
							// Each element gets its own instance from the no-argument constructor;
							// a failure is logged and the loop moves on to the next element.
							context.registerService(BridgeConfiguratorPropertiesService.class.getName(), instClass.newInstance(), null);
						} catch (Exception ex) {
							LOGGER.error("could not register service {}", instClass, ex);
						}
					}
				}
			}
		}
		checkStaticFiles();
	}

	private void checkStaticFiles() {
		String bridgeDllPath = getBridgeDllPath();
		if (bridgeDllPath != null) {
			// The copy happens only when the resource is visible from this class's loader, but the
			// path is recorded either way.
			URL url = this.getClass().getResource(bridgeDllPath);
			if (url != null) {
				PathUtils.copyResource(BRIDGE_FRAGMENT_PLUGIN_ID, bridgeDllPath, PathUtils.METADATA_FOLDER);
			}
			synchronized (NTLMAUT_DLL_PATH_GUARD) {
				// For /static/lib/win64/ntlmauth.dll, idx is 17 and path is /static/lib/win64,
				// which becomes absolute only if that directory exists under the metadata folder;
				// a path without the dll name leaves the default in place.
				int idx = bridgeDllPath.indexOf("/ntlmauth.dll");
				if (idx > 0) {
					String path = bridgeDllPath.substring(0, idx);
					File output = new File(PathUtils.METADATA_FOLDER, path);
					if (output.isDirectory()) {
						path = output.getAbsolutePath();
					}
					NTLMAUT_DLL_PATH = path;
					LOGGER.info("bridge dll path={}", NTLMAUT_DLL_PATH);
				} else {
					LOGGER.warn("bridgeDllPath not contains dll name; it will ignore it");
				}
			}
		} else {
			LOGGER.info("no path found for ntlmauth.dll");
		}
	}

	private String getBridgeDllPath() {
		//default val is just to avoid a npe if not found the property
		String arch = System.getProperty("sun.arch.data.model", "32");
		String os = System.getProperty("os.name");
		String los = os.toLowerCase();
		StringBuilder pbuilder = new StringBuilder();
		pbuilder.append("/static/lib/");
		// Linux yields /static/lib//not_supported and an undetected OS yields /static/lib/;
		// neither holds the dll name, so checkStaticFiles keeps the default path.
		if (los.indexOf("linux") != -1) {
			LOGGER.info("assuming linux, not supported!!");
			pbuilder.append("/not_supported");
		} else if (los.indexOf("win") != -1) {
			LOGGER.info("assuming windows");
			// Any arch value other than 32 or 64 falls back to the 32-bit dll.
			if ("32".equals(arch)) {
				LOGGER.info("assuming 32 bit vm");
				pbuilder.append("win32");
			} else if ("64".equals(arch)) {
				LOGGER.info("assuming 64 bit vm");
				pbuilder.append("win64");
			} else {
				LOGGER.info("unknown arch: {}. assuming 32 bit", arch);
				pbuilder.append("win32");
			}
			pbuilder.append("/ntlmauth.dll");
		} else {
			LOGGER.info("could not detect OS: {}", os);
		}
		return pbuilder.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext )
	 */
	public void stop(BundleContext context) throws Exception {
		// Looks up one reference for the configurator service name and, if one exists, ungets it
		// for this context.
		ServiceReference<?> serviceReference = context.getServiceReference(BridgeConfiguratorPropertiesService.class.getName());
		if (serviceReference != null) {
			context.ungetService(serviceReference);
		}
	}
}
