/*
 * Counts any character that Character.isWhitespace accepts, such as spaces, tabs and line breaks,
 * as whitespace, so that a WhitespaceRule reads a run of them as one token.
 */
package com.ez.mainframe.editors;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class WhitespaceDetector implements IWhitespaceDetector {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of IBM\\n5737-B16\\n\\ufffd\\ufffd Copyright IBM Corp. 2003, 2019.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with IBM Corp.\\n\\n";

	@Override
	public boolean isWhitespace(char c) {
		return Character.isWhitespace(c);
	}
}
