package com.ez.analysis.mainframe.search.srv;

import java.util.Map;
import java.util.Set;

/**
 * What to search for in the files of a project.
 */
public interface IQueryDescriptor {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** @return the pattern of the names of the files searched */
	String getFileRegex();

	/** @return the text searched for */
	String getContentRegex();

	/** @return whether the comments are searched too */
	boolean inComment();

	boolean isCaseSensitive();

	/** @return whether the texts are regular expressions */
	boolean isRegularExpression();

	/** @return whether only the files found by a previous search are searched */
	boolean isPrevious();

	/** @return the files found by the previous search */
	Set<String> getPreviousPaths();

	/** @return whether each file type (by id) is searched */
	Map<Integer, Boolean> getEnabledFileTypes();
}
