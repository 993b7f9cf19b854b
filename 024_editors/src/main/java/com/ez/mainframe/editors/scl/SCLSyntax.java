/*
 * Holds the SCL operator symbols and reserved words as public static arrays. Compared with the JCL
 * operator list it adds "&" and has no letter forms; EQ, NE, GE, GT, LE, LT and NEQ appear among
 * the keywords instead.
 */
package com.ez.mainframe.editors.scl;

public class SCLSyntax {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// Liste des mots clefs de la syntaxe SCL
	public static String[] OPERATORS = { "=", ":=", ">", "<", "<>", ">=", "<=",
			"*", "/", "+", "-", "&", "," };
	/**
	 * Entries are upper case and sorted alphabetically, from AFTER to WHILE.
	 */
	public static String[] KEYWORDS = { "AFTER", "AND", "BEFORE", "BEGIN",
			"BIN", "BOOL", "BOUND", "BY", "CHARTOINT", "CLOCK", "COUNT",
			"DIGITS", "DO", "ELSE", "ELSF", "END", "ENDSWITH", "ENTER", "EQ",
			"EXT", "FALSE", "FI", "FILL", "FIND", "FOR", "FROM", "GE", "GOTO",
			"GT", "HEX", "HEXTOCHAR", "IF", "INCLUDES", "INDEX", "INT", "IS",
			"LE", "LENGTH", "LITERAL", "LT", "MACBEGIN", "MACEND", "MACRO",
			"NE", "NEQ", "NIL", "NOT", "NUMERIC", "OR", "PROC", "PROCBEGIN",
			"PROCEND", "REF", "REPEAT", "RESPONSE", "RETURN", "STARTSWITH",
			"STATUS", "STINT", "STRING", "SUBSTR", "SUPERLITERAL",
			"SUPERSTRING", "SVAL", "SYSCALL", "THEN", "TO", "TRUE", "UNLESS",
			"UNTIL", "VAL", "WHENEVER", "WHILE" };
}
