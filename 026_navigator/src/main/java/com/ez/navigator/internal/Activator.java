package com.ez.navigator.internal;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The navigator plug-in; its log is the Error Log of the workbench.
 */
public class Activator extends AbstractUIPlugin {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

	public static final String PLUGIN_ID = "com.ez.navigator"; //$NON-NLS-1$

	/** The log of the plug-in. */
	public static ILog log;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		log = Platform.getLog(context.getBundle());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}
}
