/*
 * Narrows the inputs a Natural usage analysis accepts by overriding the acceptance check of the
 * shared usage filter with one delegation.
 */
package com.ez.analysis.mainframe.usage.natural;

import com.ez.analysis.mainframe.usage.UsageAnalysisFilter;

import java.util.Collection;

public class NaturalAnalysisFilter extends UsageAnalysisFilter {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/** 
	 * @see com.ez.analysis.mainframe.usage.UsageAnalysisFilter#isAcceptedInput(java.lang.Object, java.util.Collection)
	 */
	@Override
	protected boolean isAcceptedInput(Object inpObj, Collection<Object> inputs) {
		// Accepts an input only when the inherited isPrgInProject check, given the input and the
		// whole input collection, reports true. The result is returned unchanged.
		return isPrgInProject(inpObj, inputs);
	}
	
}
