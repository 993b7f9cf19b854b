/*
 * Declares the ABAP variant of the phantom project nature. It supplies its own nature id and the
 * SAP builder id, which the shared base class adds to or removes from the project on configure.
 */
package com.ez.annotations.builder;

/**
 * The ABAP phantom nature class.
 * 
 */
public class AbapPhantomNature extends EZPhantomNature {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n\ufffd\ufffd Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";
	public static final String NATURE_ID = "com.ez.annotations.phantomnature";

	@Override
	public String getBuilderID() {
		// This SAP builder id is the one AutomRecoveryChangeListener pairs with this nature's id.
		return PhantomBuilder.SAP_BUILDER_ID;
	}

	@Override
	public String getNatureID() {
		return NATURE_ID;
	}

}
