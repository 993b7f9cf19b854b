/*
 * Stand-in for CommonServerControlException of the PD Tools dtcc plug-in (a host product that can't be
 * had): a request for code coverage data that the host (here the data set folder) can't answer.
 */
package com.ibm.pdtools.dtcc.controller.conn;

public class CommonServerControlException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommonServerControlException(String message) {
		super(message);
	}

}
