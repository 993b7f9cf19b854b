/*
 * Validator for free-text columns: every representation, null included, counts as valid and comes
 * back unchanged, so it never reports an error.
 */
package com.ez.analysis.mainframe.usage.model.validation;

/**
 * Takes any text as it is.
 */
public class IdentityValidator implements Validator<String> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	@Override
	public String getValueFor(String representation) {
		return representation;
	}
}
