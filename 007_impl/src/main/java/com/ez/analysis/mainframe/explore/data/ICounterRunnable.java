package com.ez.analysis.mainframe.explore.data;

import com.ez.mainframe.projects.info.IMFRunnable;

/**
 * Counts the rows of an explorer table on a connection to the project repository.
 */
public interface ICounterRunnable extends IMFRunnable {

	/** @return the number of rows counted by the last run */
	int getCount();

	/** @return the row shown when there are no rows: line number, then the text */
	String[] getNoDataRow();
}
