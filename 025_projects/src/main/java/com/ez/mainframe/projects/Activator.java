package com.ez.mainframe.projects;

import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Activator of the mainframe projects plug-in. It offers the mainframe connection service.
 */
public class Activator extends Plugin {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
		+ "5737-B16\n" //$NON-NLS-1$
		+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	public static final String PLUGIN_ID = "com.ez.mainframe.projects"; //$NON-NLS-1$

	private static Activator plugin;

	private MFConnectionServiceImpl connectionService;
	private ServiceRegistration<IMFConnectionService> registration;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		connectionService = new MFConnectionServiceImpl();
		registration = context.registerService(IMFConnectionService.class, connectionService, null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		registration.unregister();
		connectionService.shutdown();
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
