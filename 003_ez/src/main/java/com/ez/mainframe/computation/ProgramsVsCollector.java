package com.ez.mainframe.computation;

import com.ez.ezsource.connection.EZSourceConnection;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Collects, for the "programs versus resources" reports, the rows relating the given programs to the
 * resources they use.
 */
public abstract class ProgramsVsCollector {

	/**
	 * @param ids the ids of the programs
	 * @return the rows of the report
	 */
	public abstract String[][] compute(IProgressMonitor monitor, Collection ids, EZSourceConnection conn);
}
