package com.ez.mainframe.model;

/**
 * Texts shown when the licence server refuses an operation.
 */
public class MappingConstants {

	public static final String NO_CONNECTION_TO_LICENSE_MSG = "The licence server cannot be reached. Check the connection settings and try again.";

	public static final String LICENSE_OPERATION_DENIED_MSG = "Your licence does not allow this operation.";

	private MappingConstants() {
	}
}
