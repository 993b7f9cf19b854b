/*
 * Stand-in for IBM CARMA's CustomActionAccepter (CARMA can't be had here): an object on which the
 * repository manager's custom actions run.
 */
package com.ibm.carma.model;

import com.ibm.carma.transport.NotSynchronizedException;

public interface CustomActionAccepter {

	/**
	 * The action of that id, or null when the repository manager defines none.
	 */
	Action findActionFor(String actionId) throws NotSynchronizedException;
}
