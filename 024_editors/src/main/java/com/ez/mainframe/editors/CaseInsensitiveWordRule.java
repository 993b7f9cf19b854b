package com.ez.mainframe.editors;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A word rule whose words match whatever their case: "exec", "Exec" and "EXEC" are one word.
 */
public class CaseInsensitiveWordRule extends WordRule {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of IBM\\n5737-B16\\n\\ufffd\\ufffd Copyright IBM Corp. 2003, 2019.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with IBM Corp.\\n\\n";

	/**
	 * @param defaultToken the token of a detected word that is not one of the added words
	 */
	public CaseInsensitiveWordRule(IWordDetector detector, IToken defaultToken) {
		super(detector, defaultToken, true);
	}
}
