/*
 * Builds one rule list in the constructor from the word lists of SCLSyntax. At each position the
 * rules are tried in this order: '@' comments, quoted strings with backslash escapes, whitespace,
 * operator runs, then keywords. Operators and keywords each use a word rule whose detector decides
 * how far a word runs, and a detected word that is not listed gets the default token.
 */
package com.ez.mainframe.editors.scl;

import com.ez.mainframe.editors.CaseInsensitiveWordRule;
import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.IColorConstants;
import com.ez.mainframe.editors.WhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * Colours SCL text: comments (between "@" signs, or to the end of the line), strings, the operators and
 * keywords of {@link SCLSyntax}.
 */
public class SCLCodeScanner extends RuleBasedScanner {

	public static final String COPYRIGHT = "\\n\\nLicensed Materials - Property of Example Corp\\n5737-B16\\n\\ufffd\\ufffd Copyright Example Corp. 2003, 2016.\\nUS Government Users Restricted Rights - Use, duplication or disclosure\\nrestricted by GSA ADP Schedule Contract with Example Corp.\\n\\n";

	public SCLCodeScanner(ColorManager manager) {
		IToken string = new Token(new TextAttribute(manager.getColor(IColorConstants.STRING)));
		IToken keyword = new Token(new TextAttribute(manager.getColor(IColorConstants.KEYWORD),
				manager.getColor(IColorConstants.BACKGROUND), SWT.BOLD));
		IToken comment = new Token(new TextAttribute(manager.getColor(new RGB(109, 146, 155))));
		IToken operator = new Token(new TextAttribute(manager.getColor(IColorConstants.OPERATOR)));
		IToken other = new Token(new TextAttribute(manager.getColor(IColorConstants.DEFAULT)));
		setDefaultReturnToken(other);

		CaseInsensitiveWordRule opRule = new CaseInsensitiveWordRule(new IWordDetector() {
			@Override
			public boolean isWordStart(char c) {
				// Operator characters form runs that are looked up whole, so a two-character
				// operator matches only if it is listed as one word, and an unlisted run such as
				// "=," gets the default colour rather than being split.
				return "=:<>*/+-&,".indexOf(c) >= 0; //$NON-NLS-1$
			}

			@Override
			public boolean isWordPart(char c) {
				return isWordStart(c);
			}
		}, other);
		for (String op : SCLSyntax.OPERATORS) {
			opRule.addWord(op, operator);
		}
		CaseInsensitiveWordRule keywordRule = new CaseInsensitiveWordRule(new IWordDetector() {
			@Override
			public boolean isWordStart(char c) {
				// A keyword may start with '_' but not with a digit, so a number such as 3 in "GE
				// 3" is not taken by this rule and falls to the default token.
				return Character.isLetter(c) || c == '_';
			}

			@Override
			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_';
			}
		}, other);
		for (String word : SCLSyntax.KEYWORDS) {
			keywordRule.addWord(word, keyword);
		}
		// The final true lets an unclosed '@' comment also end at the end of the document. The
		// string rules use '\' as the escape character, so \" does not close a string.
		setRules(new IRule[] { new SingleLineRule("@", "@", comment, (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
				new SingleLineRule("\"", "\"", string, '\\'), //$NON-NLS-1$ //$NON-NLS-2$
				new SingleLineRule("'", "'", string, '\\'), //$NON-NLS-1$ //$NON-NLS-2$
				new WhitespaceRule(new WhitespaceDetector()), opRule, keywordRule });
	}
}
