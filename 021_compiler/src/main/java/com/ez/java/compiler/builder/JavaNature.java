package com.ez.java.compiler.builder;

import com.ez.workspace.model.EZProjectNature;

/**
 * Marks a project whose .java files the Java builder compiles into the Java repository.
 */
public class JavaNature extends EZProjectNature {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public static final String NATURE_ID = "com.ez.java.compiler.javanature";

	@Override
	public String getBuilderID() {
		return JavaBuilder.BUILDER_ID;
	}

	@Override
	public String getNatureID() {
		return NATURE_ID;
	}
}
