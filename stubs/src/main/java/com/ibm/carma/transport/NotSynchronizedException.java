/*
 * Stand-in for IBM CARMA's transport exception NotSynchronizedException (CARMA can't be had here):
 * the client's model no longer matches the host, e.g. a member or folder was removed on the host
 * store after it was listed.
 */
package com.ibm.carma.transport;

public class NotSynchronizedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotSynchronizedException(String message) {
		super(message);
	}
}
