/*
 * Holds the JCL word lists that JCLCodeScanner copies into its rules when constructed: OPERATORS
 * map to the operator color, KEYWORDS to the bold keyword style and PARAMS to the parameter color.
 */
package com.ez.mainframe.editors.jcl;

public class JCLSyntax {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	// Liste des mots clefs de la syntaxe JCL

	public static String[] OPERATORS = { "=", ":=", ">", "<", "<>", ">=", "<=",
			"*", "/", "+", "-", ",", "EQ", "GT", "LT", "NE", "GE", "LE" };
	/**
	 * Edits here reach only scanners created afterwards, since each scanner copies the words at
	 * construction.
	 */
	public static String[] KEYWORDS = { "COND", "DD", "EXEC", "END", "JOB",
			"JOBLIB", "JOBPARM", "PGM", "PROC", "SORT", "STEPLIB" };
	public static String[] PARAMS = { "CLASS", "DCB", "DEST", "DISP", "DSN",
			"DUMMY", "FIELDS", "FORMAT", "FREE", "INCLUDE", "LENGTH",
			"MSGCLASS", "NAME", "ORDER", "OUTPUT", "PASSWORD", "PARM",
			"RECORD", "REGION", "ROOM", "SIZE", "SPACE", "SUBSYS", "SYSIN",
			"SYSOUT", "TYPE", "USER", "UNIT", "VOL", "WRITER", "FORMS" };
}
