/*
 * Keeps the plug-in's running instance in a static field from start to stop, so getDefault returns
 * it only in between, and loads image descriptors from resources on the plug-in's class path.
 */
package com.ez.analysis.mainframe.source;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the mainframe source analysis plug-in.
 */
public class Activator extends AbstractUIPlugin {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public static final String PLUGIN_ID = "com.ez.analysis.mainframe.source"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start has completed, so getDefault returns null until the bundle
		// has started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null once stopping begins.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the image of the plug-in at the path, e.g. "icons/cobol.png"
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The leading "/" makes the path absolute on the class path rather than relative to this
		// class's package, so "icons/cobol.png" is looked up as "/icons/cobol.png".
		return ImageDescriptor.createFromFile(Activator.class, "/" + path); //$NON-NLS-1$
	}
}
