/*
 * Starts and stops the plug-in's two OSGi services. On start it creates the connection service and
 * the projects service and registers both with the bundle context. On stop it removes and shuts
 * both down. getDefault returns the instance set on start and cleared on stop, so it is null
 * outside that window.
 */
package com.ez.mainframe.projects;

import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.internal.model.IMFProjectsServiceFacade;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;
import com.ez.mainframe.projects.internal.MFProjectsServiceImpl;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Activator of the mainframe projects plug-in. It offers the mainframe connection service and the
 * mainframe projects service.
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
	private MFProjectsServiceImpl projectsService;
	private ServiceRegistration<?> projectsRegistration;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		connectionService = new MFConnectionServiceImpl();
		// No service properties are given, so consumers find this service by the
		// IMFConnectionService type alone.
		registration = context.registerService(IMFConnectionService.class, connectionService, null);
		projectsService = new MFProjectsServiceImpl();
		projectsService.start();
		// One registration publishes the same object under both interface names, so the single
		// unregister in stop removes both.
		projectsRegistration = context.registerService(
				new String[] { IMFProjectsServiceFacade.class.getName(), IMFProjectsService.class.getName() },
				projectsService, null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Each service leaves the registry before it is shut down, so a lookup made during stop
		// cannot be handed a service that has already stopped.
		projectsRegistration.unregister();
		projectsService.shutdown();
		registration.unregister();
		connectionService.shutdown();
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
