package com.ez.mainframe.r2ds.internal;

import com.ez.mainframe.r2ds.routing.IRoutingService;

import java.util.HashMap;
import java.util.Map;

/**
 * The routing service, configured from the environment it is given.
 */
public class RoutingServiceImpl implements IRoutingService {

	private final Map<String, String> env = new HashMap<String, String>();

	public void configure(Map<String, String> env) {
		this.env.clear();
		if (env != null) {
			this.env.putAll(env);
		}
	}
}
