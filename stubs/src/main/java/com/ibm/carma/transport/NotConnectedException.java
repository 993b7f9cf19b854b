/*
 * Stand-in for IBM CARMA's transport exception NotConnectedException (CARMA can't be had here): an
 * operation needs a connection (to the host, or of the repository manager) that is not open.
 */
package com.ibm.carma.transport;

public class NotConnectedException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotConnectedException(String message) {
		super(message);
	}
}
