package com.ez.analysis.mainframe.usage.queries;

/**
 * Builds the queries of a usage analysis from its descriptor and filter.
 */
public abstract class AbstractQueryBuilder {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$
}
