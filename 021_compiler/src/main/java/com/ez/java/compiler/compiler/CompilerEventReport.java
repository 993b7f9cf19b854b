package com.ez.java.compiler.compiler;

/**
 * Report shared by the passes of one kind of work (insert, remove, resolution).
 */
public class CompilerEventReport extends JavaReport {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Starts a new pass: the errors of the previous pass are dropped.
	 */
	public void resetWork() {
		getErrors().clear();
	}
}
