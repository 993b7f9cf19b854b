package com.ez.analysis.mainframe.search.srv;

/**
 * Told of the outcome of a search.
 */
public interface IResultHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** The search failed; the text tells why. */
	void onError(String message);

	/** A result: a {@link com.ez.analysis.mainframe.search.project.SearchItem}, or a message. */
	void onResult(Object result);

	/** The numbers of files and of occurrences found. */
	void onSummary(int files, int occurrences);
}
