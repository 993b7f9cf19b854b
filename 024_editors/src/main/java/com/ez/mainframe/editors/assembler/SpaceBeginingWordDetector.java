/*
 * Word detector whose words may begin with spaces. isWordStart resets the start flag; after that,
 * isWordPart accepts spaces, letters, digits, '_', '-' and '.', and the first other character ends
 * the word. For example, "  MVC A,B" yields the word "  MVC A", stopping at the comma. Tabs are
 * not space characters for Character.isSpaceChar, so they end a word.
 */
package com.ez.mainframe.editors.assembler;

import org.eclipse.jface.text.rules.IWordDetector;

public class SpaceBeginingWordDetector implements IWordDetector {
  
  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  // 0 while leading spaces may still be part of the word, 1 once the word has ended
  int start = 0;

  @Override
  public boolean isWordPart(char c) {
    // Spaces are accepted only while start is 0. A rejected character sets start to 1, and
    // isWordStart sets it back to 0.
    if (start == 0 && Character.isSpaceChar(c)) return true;
    if (Character.isLetterOrDigit(c)) return true;
    if (c == '_') return true;
    if (c == '-') return true;
    if (c == '.') return true;
    start = 1;
    return false;
  }

  @Override
  public boolean isWordStart(char c) {
    start = 0;
    // isWordPart is called here too, so a rejected first character also sets start to 1.
    if (Character.isSpaceChar(c) || isWordPart(c)) return true;
    return false;
  }

}
