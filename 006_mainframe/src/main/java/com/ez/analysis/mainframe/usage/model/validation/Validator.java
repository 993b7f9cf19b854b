package com.ez.analysis.mainframe.usage.model.validation;

/**
 * Checks the text of a filter entry column and gives its value.
 */
public interface Validator<T> {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/**
	 * @return the value of the text, or null when the text is not valid
	 */
	T getValueFor(String representation);
}
