package com.ez.analysis.mainframe.explore.data;

import com.ez.mainframe.projects.info.IMFRunnable;

import java.util.Map;

/**
 * Reads one page of an explorer table on a connection to the project repository.
 */
public interface IPagedRunnable extends IMFRunnable {

	/** @return the rows read by the last run, by line number (1-based) */
	Map<Integer, String[]> getResults();
}
