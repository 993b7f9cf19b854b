/*
 * Binds the include handler to reference type 57, which it inserts into the base query's IN list,
 * and maps that type to program type "3"; any other type maps to "0".
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;

/**
 * A handler related with Data type resources (Global data areas)  
 *
 *
 */
public class NaturalDAPaginatedHandler extends IncludePaginatedHandler {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" +  //$NON-NLS-1$
	"5737-B16\n" + //$NON-NLS-1$
	"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
	"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$

	public NaturalDAPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}
	
	@Override
	/**
	 * @inheritDoc
	 */
	protected String getIncludeTypes() {
		// Inserted verbatim into the SQL IN list, so it must be a comma-separated list of numbers.
		return "57";
	}
	
	@Override
	protected String getProgramType(final String inclType) {
		String programType = "0";
		// equals is called on inclType, so a null type throws NullPointerException; for example
		// "57" gives "3" and "58" gives "0".
		if (inclType.equals("57")) {
			programType = "3";
		}

		return programType;
	}
}
