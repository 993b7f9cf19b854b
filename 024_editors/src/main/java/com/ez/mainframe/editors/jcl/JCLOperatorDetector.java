/*
 * Treats only '=' and ',' as word characters, for both starting and continuing a word, so the
 * operator rule sees runs such as "=" or "," and stops at letters or any other symbol.
 */
package com.ez.mainframe.editors.jcl;

import org.eclipse.jface.text.rules.IWordDetector;

public class JCLOperatorDetector implements IWordDetector {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public boolean isWordStart(char c) {
		return ((c == '=') || (c == ','));
	}

	public boolean isWordPart(char c) {
		return isWordStart(c);
	}
}
