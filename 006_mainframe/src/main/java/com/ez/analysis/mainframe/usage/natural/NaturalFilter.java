/*
 * Specializes the program filter for Natural programs by supplying program type id 3 and the
 * preference key under which the program limit is stored. Patterns and element type go straight to
 * the base constructor.
 */
package com.ez.analysis.mainframe.usage.natural;

import com.ez.analysis.mainframe.usage.programs.ProgramFilter;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

public class NaturalFilter extends ProgramFilter {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	public NaturalFilter(Map<ResultElementType, StringBuilder> defaultPatterns, ResultElementType specificElementType) {
		// defaultPatterns may be null, since NaturalDescriptor passes null when no patterns were
		// derived.
		super(defaultPatterns, specificElementType);
	}
	
	@Override
	protected int getProgramTypeId() {
		// NaturalVarAnalysisFilter checks for this same value 3 and NaturalVarDescriptor returns
		// it, so the three must change together.
		return 3; // Natural Program
	}
	
	/**
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramFilter#getProgramLimitPrefStoreKey()
	 */
	@Override
	protected String getProgramLimitPrefStoreKey() {
		// Differs from the NaturalVar key, so the two analyses keep separate program limits.
		return "NaturalUsageProgramLimit";
	}
	
}
