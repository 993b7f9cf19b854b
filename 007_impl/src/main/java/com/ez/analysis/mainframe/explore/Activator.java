/*
 * Plug-in lifecycle: the running instance is kept in a static field between start and stop so that
 * getDefault can return it.
 */
package com.ez.analysis.mainframe.explore;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the mainframe explorer plug-in.
 */
public class Activator extends AbstractUIPlugin {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	public static final String PLUGIN_ID = "com.ez.analysis.mainframe.explore"; //$NON-NLS-1$

	/**
	 * Null before start and after stop.
	 */
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null while the plug-in shuts down.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
