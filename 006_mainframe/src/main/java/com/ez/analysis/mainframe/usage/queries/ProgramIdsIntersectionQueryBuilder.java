package com.ez.analysis.mainframe.usage.queries;

/**
 * The query builder of the program usage analyses, which select the programs found by every
 * entry of the filter.
 */
public final class ProgramIdsIntersectionQueryBuilder extends AbstractQueryBuilder {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	private static final ProgramIdsIntersectionQueryBuilder INSTANCE = new ProgramIdsIntersectionQueryBuilder();

	private ProgramIdsIntersectionQueryBuilder() {
	}

	public static ProgramIdsIntersectionQueryBuilder getInstance() {
		return INSTANCE;
	}
}
