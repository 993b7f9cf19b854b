/*
 * Builds the JCL coloring rules: colors from the manager become tokens, then rules for comments,
 * quoted strings, columns, whitespace, operators and keyword or parameter words are registered.
 * RuleBasedScanner tries the rules in list order at each position and the first match wins, so
 * that order decides precedence; unmatched text gets the default token.
 */
package com.ez.mainframe.editors.jcl;

import com.ez.mainframe.editors.CaseInsensitiveWordRule;
import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.IColorConstants;
import com.ez.mainframe.editors.PositionalRule;
import com.ez.mainframe.editors.WhitespaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class JCLCodeScanner extends RuleBasedScanner {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public JCLCodeScanner(ColorManager manager) {
		// regles de coloration
		IToken string = new Token(new TextAttribute(manager
				.getColor(IColorConstants.STRING)));
		// Keywords alone are bold and carry an explicit background color.
		IToken keyword = new Token(new TextAttribute(manager
				.getColor(IColorConstants.KEYWORD),
				manager.getColor(IColorConstants.BACKGROUND), SWT.BOLD));
		IToken param = new Token(
				new TextAttribute(manager.getColor(new RGB(115, 44, 123))));
		IToken comment = new Token(
				new TextAttribute(manager.getColor(new RGB(109, 146, 155))));
		IToken operator = new Token(new TextAttribute(manager
				.getColor(IColorConstants.OPERATOR)));
		IToken other = new Token(new TextAttribute(manager
				.getColor(IColorConstants.DEFAULT)));

		List rules = new ArrayList();
		// Valeur de retour par defaut
		setDefaultReturnToken(other);

		// Les regles pour Strings et Commentaires
		rules
				.add(new SingleLineRule(
						"//*", null, comment, (char) 0, true)); //$NON-NLS-1$
		rules
				.add(new SingleLineRule(
						"\"", "\"", string, '\\')); //$NON-NLS-1$ //$NON-NLS-2$
		// Backslash escapes the closing quote, so in 'IT\'S' the middle quote does not end the
		// string.
		rules.add(new SingleLineRule("'", "'", string, '\\')); //$NON-NLS-1$ //$NON-NLS-2$
		rules.add(new SingleLineRule("`", "`", string, '\\')); //$NON-NLS-1$ //$NON-NLS-2$

		// Les regles pour les colonnes
		PositionalRule after72 = new PositionalRule(comment, 72, -1);
		rules.add(after72);

		// Regle pour les espaces
		rules.add(new WhitespaceRule(new WhitespaceDetector()));

		// Regle pour les mots clefs represenant les operateurs
		CaseInsensitiveWordRule opRule = new CaseInsensitiveWordRule(
				new JCLOperatorDetector(), other);
		// Ajout des mots clefs representants les operateurs
		for (int i = 0, n = JCLSyntax.OPERATORS.length; i < n; i++)
			opRule.addWord(JCLSyntax.OPERATORS[i], operator);

		rules.add(opRule);

		// Regle pour les autres mots clefs
		CaseInsensitiveWordRule keyWordRule = new CaseInsensitiveWordRule(
				new JCLWordDetector(), other);

		// Ajout de la syntaxe JCL
		for (int i = 0, n = JCLSyntax.KEYWORDS.length; i < n; i++)
			keyWordRule.addWord(JCLSyntax.KEYWORDS[i], keyword);

		// Parameters go into the same rule as keywords, differing only in the token their words
		// map to.
		for (int i = 0, n = JCLSyntax.PARAMS.length; i < n; i++)
			keyWordRule.addWord(JCLSyntax.PARAMS[i], param);

		rules.add(keyWordRule);

		// setRules takes an array and replaces any rules set before.
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}
}
