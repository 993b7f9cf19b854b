/*
 * Stand-in for the LPEX editor's JCL document parser (com.ibm.lpex.jcl.JclParser); LPEX, an IBM editor
 * product, can't be had here. It styles each line of the z/OS JCL held by an LpexView, one character
 * per column:
 *   n  the // or /* field and the name field      o  operation (JOB, EXEC, DD ...) or delimiter
 *   p  operands                                   c  comment
 *   j  JES control statement                      d  in-stream data
 *   e  error (unknown operation or statement)     s  sequence columns 73-80
 * The dialect is the bit set that getJclOptions() returns: 1 JES2 control statements (/*JOBPARM ...),
 * 2 JES3 control statements (//*MAIN ...), 4 the MVS/ESA statements (IF/THEN/ELSE/ENDIF, SET,
 * INCLUDE, JCLLIB).
 */
package com.ibm.lpex.jcl;

import com.ibm.lpex.core.LpexView;

import java.util.Arrays;
import java.util.List;

public class JclParser {

	private static final int JES2 = 1;
	private static final int JES3 = 2;
	private static final int ESA = 4;
	private static final List<String> OPERATIONS = Arrays.asList("JOB", "EXEC", "DD", "PROC", "PEND", "OUTPUT", "CNTL", "ENDCNTL", "XMIT", "COMMAND"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	private static final List<String> ESA_OPERATIONS = Arrays.asList("IF", "ELSE", "ENDIF", "SET", "INCLUDE", "JCLLIB"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final List<String> JES2_STATEMENTS = Arrays.asList("JOBPARM", "MESSAGE", "NETACCT", "NOTIFY", "OUTPUT", "PRIORITY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"ROUTE", "SETUP", "SIGNOFF", "SIGNON", "XEQ", "XMIT"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final List<String> JES3_STATEMENTS = Arrays.asList("MAIN", "NET", "NETACCT", "OPERATOR", "PAUSE", "PROCESS", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"ENDPROCESS", "ROUTE", "DATASET", "ENDDATASET", "FORMAT", "SIGNON", "SIGNOFF"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	private final LpexView view;

	public JclParser(LpexView view) {
		this.view = view;
	}

	/**
	 * The dialect's option bits: here JES2 alone.
	 */
	public int getJclOptions() {
		return JES2;
	}

	/**
	 * Styles every line of the document.
	 */
	public void parseAll() {
		int options = getJclOptions();
		boolean continued = false;
		for (int i = 0; i < view.lineCount(); i++) {
			String text = view.line(i);
			int end = Math.min(text.length(), 72);
			char[] style = new char[text.length()];
			Arrays.fill(style, 's');
			Arrays.fill(style, 0, end, ' ');
			String statement = text.substring(0, end);
			if (statement.startsWith("//*")) { //$NON-NLS-1$
				boolean jes3 = (options & JES3) != 0 && JES3_STATEMENTS.contains(word(statement, statement.startsWith("//**") ? 4 : 3)); //$NON-NLS-1$
				Arrays.fill(style, 0, end, jes3 ? 'j' : 'c');
				continued = false;
			} else if (statement.startsWith("/*")) { //$NON-NLS-1$
				String word = word(statement, 2);
				Arrays.fill(style, 0, end, word.isEmpty() ? 'o' : (options & JES2) != 0 && JES2_STATEMENTS.contains(word) ? 'j' : 'e');
				continued = false;
			} else if (statement.startsWith("//")) { //$NON-NLS-1$
				continued = statement(statement, style, options, continued);
			} else {
				Arrays.fill(style, 0, end, 'd');
			}
			view.setLineStyle(i, new String(style));
		}
	}

	/**
	 * Styles a // statement; true when its operands go on in the next line.
	 */
	private boolean statement(String text, char[] style, int options, boolean continuation) {
		int pos = fill(style, 0, 2, 'n');
		pos = fill(style, pos, token(text, pos), 'n');
		pos = skip(text, pos);
		if (pos >= text.length()) {
			return false;
		}
		String operation = word(text, pos);
		boolean known = OPERATIONS.contains(operation) || ((options & ESA) != 0 && ESA_OPERATIONS.contains(operation));
		if (!(continuation && !known && pos > 2 && text.charAt(2) == ' ')) {
			pos = fill(style, pos, pos + operation.length(), known ? 'o' : 'e');
			pos = skip(text, pos);
		}
		int operandsEnd = operation.equals("IF") && known ? Math.max(text.indexOf(" THEN", pos) + 5, token(text, pos)) : token(text, pos); //$NON-NLS-1$ //$NON-NLS-2$
		fill(style, pos, operandsEnd, 'p');
		fill(style, operandsEnd, text.length(), 'c');
		for (int i = operandsEnd; i < text.length(); i++) {
			if (text.charAt(i) == ' ') {
				style[i] = ' ';
			}
		}
		return operandsEnd > pos && text.charAt(operandsEnd - 1) == ',';
	}

	/** The end of the token at pos: the first blank outside apostrophes. */
	private static int token(String text, int pos) {
		boolean quoted = false;
		for (int i = pos; i < text.length(); i++) {
			if (text.charAt(i) == '\'') {
				quoted = !quoted;
			} else if (text.charAt(i) == ' ' && !quoted) {
				return i;
			}
		}
		return text.length();
	}

	private static String word(String text, int pos) {
		int end = pos;
		while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
			end++;
		}
		return text.substring(pos, end);
	}

	private static int skip(String text, int pos) {
		while (pos < text.length() && text.charAt(pos) == ' ') {
			pos++;
		}
		return pos;
	}

	private static int fill(char[] style, int from, int to, char c) {
		Arrays.fill(style, from, Math.max(from, to), c);
		return Math.max(from, to);
	}
}
