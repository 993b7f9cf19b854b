/*
 * Hands out project handlers from a cache keyed by project name. The first request for a name
 * creates a DummyProjectHandler and stores it, and every later request for that name returns the
 * same instance. Error-listener registration and removal are accepted and have no effect.
 */
package com.ez.mainframe.projects.internal.dummy;

import com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dummy implementation of the MF connection service. It returns dummy project handlers
 *
 */
public class MFDummyConnectionServiceImpl implements IMFConnectionService {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(MFDummyConnectionServiceImpl.class);
	
	/**
	 * Holds one handler per distinct project name requested so far. Nothing is ever removed, so a
	 * handler lives as long as this service.
	 */
	private Map<String, DummyProjectHandler> handlers = new HashMap<>();

	
	/* (non-Javadoc)
	 * @see com.ez.mainframe.projects.info.IMFConnectionService#getProjectHandler(java.lang.String)
	 */
	@Override
	public IMFProjectHandler getProjectHandler(String project) {
		DummyProjectHandler dummy = null;
		
		// Creates and stores a handler only the first time a name is seen, so repeated calls with
		// "A" build one handler and return it each time.
		if (!handlers.containsKey(project)) {
			dummy = new DummyProjectHandler(project);
			handlers.put(project, dummy);
		}
		// Reads the map for both new and existing names, so the returned object is always the one
		// held in the cache.
		dummy = handlers.get(project);
		
		return dummy;
	}

	/* (non-Javadoc)
	 * @see com.ez.ezsource.connection.zkbridge.project.sso.IMFServiceBase#addMFServiceErrorListener(com.ez.ezsource.connection.zkbridge.project.sso.ErrorListener)
	 */
	@Override
	public void addMFServiceErrorListener(ErrorListener errorListener) {
		//dummy implementation
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ez.ezsource.connection.zkbridge.project.sso.IMFServiceBase#removeMFServiceErrorListener(com.ez.ezsource.connection.zkbridge.project.sso.
	 * ErrorListener)
	 */
	@Override
	public void removeMFServiceErrorListener(ErrorListener errorListener) {
		//dummy implementation
	}
}
