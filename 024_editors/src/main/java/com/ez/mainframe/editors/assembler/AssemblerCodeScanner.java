package com.ez.mainframe.editors.assembler;

import com.ez.mainframe.editors.CaseInsensitiveWordRule;
import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.IColorConstants;
import com.ez.mainframe.editors.PositionalRule;
import com.ez.mainframe.editors.WhitespaceDetector;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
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
 * Colours assembler source: comment lines ("*" or ".*" in column 1), quoted constants, the
 * sequence columns after column 72, and the assembler and macro statements.
 */
public class AssemblerCodeScanner extends RuleBasedScanner {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  static final String[] KEYWORDS = { "CSECT", "DSECT", "START", "END", "ENTRY", "EXTRN", "USING", "DROP", "EQU", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
      "DC", "DS", "ORG", "LTORG", "COPY", "MACRO", "MEND", "MEXIT", "AIF", "AGO", "ANOP", "TITLE", "EJECT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
      "SPACE", "PRINT", "BALR", "BAL", "BR", "BC", "BCR", "B", "L", "LA", "LR", "ST", "STM", "LM", "MVC", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$
      "CLC", "CLI", "MVI", "CALL", "SAVE", "RETURN" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

  public AssemblerCodeScanner(ColorManager manager) {
    IToken string = new Token(new TextAttribute(manager.getColor(IColorConstants.STRING)));
    IToken keyword = new Token(new TextAttribute(manager.getColor(IColorConstants.KEYWORD),
        manager.getColor(IColorConstants.BACKGROUND), SWT.BOLD));
    IToken comment = new Token(new TextAttribute(manager.getColor(new RGB(109, 146, 155))));
    IToken other = new Token(new TextAttribute(manager.getColor(IColorConstants.DEFAULT)));
    setDefaultReturnToken(other);

    EndOfLineRule commentLine = new EndOfLineRule("*", comment); //$NON-NLS-1$
    commentLine.setColumnConstraint(0);
    EndOfLineRule macroComment = new EndOfLineRule(".*", comment); //$NON-NLS-1$
    macroComment.setColumnConstraint(0);
    CaseInsensitiveWordRule keywordRule = new CaseInsensitiveWordRule(new IWordDetector() {
      @Override
      public boolean isWordStart(char c) {
        return Character.isLetter(c) || c == '@' || c == '#' || c == '$';
      }

      @Override
      public boolean isWordPart(char c) {
        return isWordStart(c) || Character.isDigit(c) || c == '_';
      }
    }, other);
    for (String word : KEYWORDS) {
      keywordRule.addWord(word, keyword);
    }
    setRules(new IRule[] { commentLine, macroComment, new SingleLineRule("'", "'", string), //$NON-NLS-1$ //$NON-NLS-2$
        new PositionalRule(comment, 72, -1), new WhitespaceRule(new WhitespaceDetector()), keywordRule });
  }
}
