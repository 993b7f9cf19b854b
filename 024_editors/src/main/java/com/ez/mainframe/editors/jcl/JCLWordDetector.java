package com.ez.mainframe.editors.jcl;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * A JCL word: letters, digits and the national characters @, # and $, not starting with a digit.
 */
public class JCLWordDetector implements IWordDetector {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of Example Corp\\n5737-B16\\n\\ufffd\\ufffd Copyright Example Corp. 2003, 2016.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with Example Corp.\\n\\n";

	@Override
	public boolean isWordStart(char c) {
		return Character.isLetter(c) || c == '@' || c == '#' || c == '$';
	}

	@Override
	public boolean isWordPart(char c) {
		return isWordStart(c) || Character.isDigit(c);
	}
}
