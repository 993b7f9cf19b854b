package com.ez.ezdao.api;

/**
 * Handle of a result that arrives in batches while the query runs. A reader takes batches while
 * data is available and stops once finished.
 */
public interface NonBlockingOperationHandle
{
	boolean dataAvailable();

	/** Rows that arrived since the last call. */
	String[][] getAvailableData();

	boolean finished();
}
