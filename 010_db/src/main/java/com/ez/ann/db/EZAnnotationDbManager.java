package com.ez.ann.db;

/**
 * The annotations repository as the clients see it.
 */
public class EZAnnotationDbManager {

	/** Logged when the annotations repository is set up but cannot be reached. */
	public static final String NO_ANN_DB_CONNECTION_WARNING_MSG = "The annotations repository cannot be reached; annotations are not shown."; //$NON-NLS-1$
}
