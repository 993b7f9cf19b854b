/*
 * Builds the rule list once in the constructor. During scanning, the rules are tried in order at
 * each position, the first one that matches sets the colour, and a character that no rule takes
 * gets the default token. Text in quotes or between "!" signs is tried first, so a command inside
 * it keeps the string colour. Words are then looked up in the command list, and a word not in the
 * list falls back to the default token.
 */
package com.ez.mainframe.editors.ddcl;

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

/**
 * Colours DDCL text: names between "!" signs, quoted strings and the DDCL commands.
 */
public class DDCLCodeScanner extends RuleBasedScanner {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  /**
   * Each entry must form one word under the detector below; SET-DATE-AND-TIME matches as a whole
   * only because '-' counts as a word part.
   */
  static final String[] COMMANDS = { "INSERT", "USE", "DELETE", "FOR", "COMPILE", "SET-DATE-AND-TIME" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

  public DDCLCodeScanner(ColorManager manager) {
    IToken string = new Token(new TextAttribute(manager.getColor(IColorConstants.STRING)));
    IToken keyword = new Token(new TextAttribute(manager.getColor(IColorConstants.KEYWORD),
        manager.getColor(IColorConstants.BACKGROUND), SWT.BOLD));
    IToken other = new Token(new TextAttribute(manager.getColor(IColorConstants.DEFAULT)));
    setDefaultReturnToken(other);

    // A detected word that is not in the list gets this default token, so MODULE in "INSERT
    // MODULE" stays in the default colour.
    CaseInsensitiveWordRule commandRule = new CaseInsensitiveWordRule(new IWordDetector() {
      @Override
      public boolean isWordStart(char c) {
        return Character.isLetter(c);
      }

      @Override
      public boolean isWordPart(char c) {
        return Character.isLetterOrDigit(c) || c == '-';
      }
    }, other);
    for (String command : COMMANDS) {
      commandRule.addWord(command, keyword);
    }
    setRules(new IRule[] { new SingleLineRule("!", "!", string), new SingleLineRule("'", "'", string), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        new WhitespaceRule(new WhitespaceDetector()), commandRule });
  }
}
