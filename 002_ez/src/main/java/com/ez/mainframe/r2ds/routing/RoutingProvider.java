package com.ez.mainframe.r2ds.routing;

import com.ez.mainframe.r2ds.internal.RoutingServiceImpl;

import java.util.Map;

/**
 * RoutingProvider is a provider of IRoutingService objects. It should be used to create IRoutingService instances.
 */
public class RoutingProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/**
	 * Creates a new IRoutingService instance
	 * 
	 * @param env Routing service configuration. 
	 * 
	 * @return IRoutingService The instantiated routing service
	 */
	public static IRoutingService createRoutingService(Map<String,String> env) {
		// Each call builds a new instance and configures it with env before returning it, so
		// callers only ever receive a configured service.
		IRoutingService service = new RoutingServiceImpl();
		((RoutingServiceImpl)service).configure(env);
		return service;
	}
}
