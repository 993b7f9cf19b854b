package com.ez.workspace.model.saplink;

/**
 * Declaration order fixes ordinal() and the values() order.
 */
public enum ServerStatus {
	NOT_CONNECTED,
	// both alive and connected
	ERROR_ALIVE,
	BUSY,
	// disconnected but something is still alive in the jco server
	ERROR_DISCONNECTED,
	// disconnected and nothing alive in the jco server
	DISCONNECTED,
	ALIVE
}
