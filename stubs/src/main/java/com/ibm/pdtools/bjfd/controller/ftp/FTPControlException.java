/*
 * Stand-in for FTPControlException of the PD Tools bjfd plug-in (a host product that can't be had):
 * a failed request to the host (see FTPJobManager).
 */
package com.ibm.pdtools.bjfd.controller.ftp;

public class FTPControlException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPControlException(String message) {
		super(message);
	}

}
