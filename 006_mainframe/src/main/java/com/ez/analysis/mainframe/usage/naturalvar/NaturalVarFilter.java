/*
 * Specializes the program variable filter for Natural. It forwards the patterns and program type
 * id to the base class and names the preference key that stores its program limit.
 */
package com.ez.analysis.mainframe.usage.naturalvar;

import com.ez.analysis.mainframe.usage.programs.ProgramVarFilter;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.Map;

public class NaturalVarFilter extends ProgramVarFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	public NaturalVarFilter(Map<ResultElementType, StringBuilder> defaultPatterns, int programTypeId) {
		// defaultPatterns may be null when no patterns were derived. programTypeId is 3 when built
		// by NaturalVarDescriptor.
		super(defaultPatterns, programTypeId);
	}
	
	/**
	 * @see com.ez.analysis.mainframe.usage.programs.ProgramVarFilter#getProgramLimitPrefStoreKey()
	 */
	@Override
	protected String getProgramLimitPrefStoreKey() {
		// Kept distinct from NaturalUsageProgramLimit so that program and variable analyses store
		// separate limits.
		return "NaturalVarUsageProgramLimit";
	}
	
}
