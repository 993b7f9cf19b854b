package com.ez.analysis.mainframe.search.srv;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Searches the files of a project on the server.
 */
public interface ISearchService {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Runs the search in the project; the results, the summary or the error go to the handler.
	 */
	void doQuery(String project, IQueryDescriptor qd, IResultHandler rHandler, IProgressMonitor pmonitor);
}
