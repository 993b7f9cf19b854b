package com.ez.cobol.callgraph.analysis;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The COBOL/CICS call graph plug-in: its images are read through
 * {@link #getImageDescriptor(String)}.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ez.cobol.callgraph.analysis"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @param path a path in the plug-in, e.g. "/icons/legend/sapCode.png"
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
