package com.ez.analysis.mainframe.search.project;

/**
 * The result viewer of the search in the files of projects; here it only owns the texts of the
 * search.
 */
public final class MainframeSearchViewer {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private MainframeSearchViewer() {
	}
}
