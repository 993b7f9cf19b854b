/*
 * Unchecked exception thrown when the bridge cannot start yet, such as when no database service is
 * available.
 */
package com.ez.workspace.bridge;

public class BridgeInitException extends RuntimeException {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5737-B16\n\ufffd\ufffd Copyright Northwind Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Inc.";

	public BridgeInitException(String message) {
		super(message);
	}

}
