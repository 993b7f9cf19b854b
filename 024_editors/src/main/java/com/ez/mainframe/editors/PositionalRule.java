package com.ez.mainframe.editors;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * This class returns a {@link Token} for a specified range, given by the start column and the end column. Used in order to
 * avoid content outside a specified range to be displayed in a different color.
 * 
 */
public class PositionalRule implements IRule {
	public static final String			COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/** Internal setting for the un-initialized column constraint */
	protected static final int	UNDEFINED= -1;
	
	/** The token to be returned when the range applies */
	protected IToken			fToken;
	/**
	 * The column constraint specifies the start column position in the scanner. <code>-1</code> means no constraint.
	 */
	protected int				fStartPos= UNDEFINED;
	
	/**
	 * The column constraint specifies the end column position in the scanner. <code>-1</code> means no constraint.
	 */
	protected int				fEndPos= UNDEFINED;
	
	
	/**
	 * Creates a rule for a specified range, which, when successfully evaluated, will return the specified token.
	 * 
	 * @param token
	 *            the token to be returned
	 * @param startPos
	 *            the min position in the scanner, may be <code>-1</code> if no limit is required
	 * @param endPos
	 *            the max position in the scanner, may be <code>-1</code> if no limit is required
	 */
	public PositionalRule(IToken token, int startPos, int endPos) {
		
		// The token must not be null; -1 for either position means no limit on that side.
		Assert.isNotNull(token);
		fToken= token;
		fStartPos= startPos;
		fEndPos= endPos;
	}
	
	/*
	 * @see IRule#evaluate(ICharacterScanner)
	 */
	public IToken evaluate(ICharacterScanner scanner) {
		
		// One read and one unread cancel out when the first column check fails, so Token.UNDEFINED
		// leaves the scanner where it started, as IRule requires.
		int c= scanner.read();
		int column= scanner.getColumn();
		int startColumn= column;
		
		// Keeps reading until the end of the document, while the column lies after fStartPos and at or
		// before fEndPos; the final unread gives back the character that left the range, or the EOF.
		while ((c != ICharacterScanner.EOF) && ((fStartPos == UNDEFINED) || (fStartPos < column)) && ((fEndPos == UNDEFINED) || (fEndPos >= column))) {
			c= scanner.read();
			column= scanner.getColumn();
		}
		scanner.unread();
		
		// The token is returned only if at least one character was consumed inside the range.
		if (startColumn != column) {
			return fToken;
		}
		
		return Token.UNDEFINED;
	}
}
