/*
 * Supplies syntax colouring to a source viewer: getPresentationReconciler wires one rule-based
 * scanner as both damager and repairer for the default content type, so the whole document goes
 * through the same rules with no partitioning. The scanner is built on first use and cached, so
 * every reconciler from this configuration shares it. At each position the rules are tried in
 * order and the first match decides the colour; characters no rule matches get the default token.
 */
package com.ez.mainframe.editors.naturalmap;

import com.ez.mainframe.editors.CaseInsensitiveWordRule;
import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.IColorConstants;
import com.ez.mainframe.editors.WhitespaceDetector;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

/**
 * Colours Natural map source: comments (from "*" in column 1 or "/*" to the end of the line),
 * literals, and the statements and parameters of a map.
 */
public class NaturalMapConfiguration extends SourceViewerConfiguration {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final String[] KEYWORDS = { "DEFINE", "DATA", "PARAMETER", "LOCAL", "GLOBAL", "USING", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"END-DEFINE", "FORMAT", "INPUT", "MARK", "WITH", "TEXT", "ALARM", "HELP", "PROCESSING", "RULE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"END", "IF", "THEN", "ELSE", "END-IF", "REINPUT" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private final ColorManager colorManager;

	/**
	 * Stays null until getCodeScanner first runs; it is then built with the colours colorManager
	 * gives at that moment.
	 */
	private RuleBasedScanner scanner;

	public NaturalMapConfiguration(ColorManager colorManager) {
		this.colorManager = colorManager;
	}

	/**
	 * Protected, so a subclass can reach the scanner, which is how the tests call it.
	 */
	protected RuleBasedScanner getCodeScanner() {
		if (scanner == null) {
			IToken string = new Token(new TextAttribute(colorManager.getColor(IColorConstants.STRING)));
			IToken keyword = new Token(new TextAttribute(colorManager.getColor(IColorConstants.KEYWORD),
					colorManager.getColor(IColorConstants.BACKGROUND), SWT.BOLD));
			IToken comment = new Token(new TextAttribute(colorManager.getColor(new RGB(109, 146, 155))));
			IToken other = new Token(new TextAttribute(colorManager.getColor(IColorConstants.DEFAULT)));
			EndOfLineRule commentLine = new EndOfLineRule("*", comment); //$NON-NLS-1$
			// Column 0 is the first column, so '*' opens a comment only there; a '*' later in the
			// line is not taken by this rule.
			commentLine.setColumnConstraint(0);
			CaseInsensitiveWordRule keywordRule = new CaseInsensitiveWordRule(new IWordDetector() {
				@Override
				public boolean isWordStart(char c) {
					return Character.isLetter(c);
				}

				@Override
				public boolean isWordPart(char c) {
					// Because '-' joins words, END-DEFINE and END-IF match as whole keywords
					// rather than END followed by other text. A word must start with a letter, so
					// in "#NAME" the '#' is left to the default token and NAME is a word that is
					// not listed.
					return Character.isLetterOrDigit(c) || c == '-';
				}
			}, other);
			for (String word : KEYWORDS) {
				keywordRule.addWord(word, keyword);
			}
			scanner = new RuleBasedScanner();
			scanner.setDefaultReturnToken(other);
			scanner.setRules(new IRule[] { commentLine, new EndOfLineRule("/*", comment), //$NON-NLS-1$
					new SingleLineRule("'", "'", string), new SingleLineRule("\"", "\"", string), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					new WhitespaceRule(new WhitespaceDetector()), keywordRule });
		}
		return scanner;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getCodeScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}
}
