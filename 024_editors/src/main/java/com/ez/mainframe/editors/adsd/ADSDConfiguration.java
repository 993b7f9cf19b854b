/*
 * Builds syntax colouring for ADS source in an Eclipse text viewer. One rule-based scanner, built
 * on first use and then reused, splits text into comment, string, positional, whitespace, keyword
 * and plain tokens. The presentation reconciler uses it to damage and repair the default content
 * type. At each position the scanner tries its rules in order and the first match wins, so the
 * order of the rules decides what an ambiguous piece of text becomes.
 */
package com.ez.mainframe.editors.adsd;

import com.ez.mainframe.editors.CaseInsensitiveWordRule;
import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.IColorConstants;
import com.ez.mainframe.editors.PositionalRule;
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
 * Colours ADS source (dialogs, maps and process code): comments (from "!" to the end of the line), strings,
 * the sequence columns after column 72, and the ADS statements.
 */
public class ADSDConfiguration extends SourceViewerConfiguration {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  /**
   * Whole words are read before they are looked up, so "MOVED" is not a keyword, while "move" is
   * one because matching ignores case.
   */
  private static final String[] KEYWORDS = { "ADD", "MODIFY", "DIALOG", "MAP", "PROCESS", "PREMAP", "RESPONSE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
      "RECORD", "VERSION", "FIELD", "LITERAL", "IF", "THEN", "ELSE", "END", "WHILE", "REPEAT", "DO", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
      "DISPLAY", "MOVE", "TO", "COMPUTE", "CALL", "LINK", "INVOKE", "TRANSFER", "LEAVE", "RETURN", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
      "OBTAIN", "FIND", "GET", "STORE", "ERASE", "CONNECT", "DISCONNECT", "COMMIT", "ROLLBACK", "READY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
      "FINISH", "INCLUDE", "DEFINE", "EXECUTE", "NEXT" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

  /**
   * Owned by the caller; disposing it frees the colours these tokens draw with.
   */
  private final ColorManager colorManager;

  /**
   * Built once by getCodeScanner; later calls return this same scanner.
   */
  private RuleBasedScanner scanner;

  public ADSDConfiguration(ColorManager colorManager) {
    this.colorManager = colorManager;
  }

  protected RuleBasedScanner getCodeScanner() {
    if (scanner == null) {
      IToken string = new Token(new TextAttribute(colorManager.getColor(IColorConstants.STRING)));
      IToken keyword = new Token(new TextAttribute(colorManager.getColor(IColorConstants.KEYWORD),
          colorManager.getColor(IColorConstants.BACKGROUND), SWT.BOLD));
      // The comment colour is given inline rather than taken from IColorConstants.
      IToken comment = new Token(new TextAttribute(colorManager.getColor(new RGB(109, 146, 155))));
      IToken other = new Token(new TextAttribute(colorManager.getColor(IColorConstants.DEFAULT)));
      // A word starts with a letter and goes on through letters, digits and hyphens, so "MAP-1" is
      // read as one word and is not a keyword.
      CaseInsensitiveWordRule keywordRule = new CaseInsensitiveWordRule(new IWordDetector() {
        @Override
        public boolean isWordStart(char c) {
          return Character.isLetter(c);
        }

        @Override
        public boolean isWordPart(char c) {
          return Character.isLetterOrDigit(c) || c == '-';
        }
      }, other);
      for (String word : KEYWORDS) {
        keywordRule.addWord(word, keyword);
      }
      scanner = new RuleBasedScanner();
      // Characters that no rule matches get the plain colour.
      scanner.setDefaultReturnToken(other);
      // The comment rule comes first, but it only fires on "!" itself: in 'a!b' the string rule
      // starts at the quote and takes the "!", while after a "!" any quote belongs to the comment.
      scanner.setRules(new IRule[] { new EndOfLineRule("!", comment), //$NON-NLS-1$
          new SingleLineRule("'", "'", string), new SingleLineRule("\"", "\"", string), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
          new PositionalRule(comment, 72, -1), new WhitespaceRule(new WhitespaceDetector()), keywordRule });
    }
    return scanner;
  }

  @Override
  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
    PresentationReconciler reconciler = new PresentationReconciler();
    // One damager-repairer serves both roles and reuses the cached scanner.
    DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getCodeScanner());
    // Only the default content type is registered, so text in any other partition type gets no
    // colouring from here.
    reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
    reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
    return reconciler;
  }
}
