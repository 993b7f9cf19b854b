/*
 * Narrows which inputs the IDMS usage action accepts by overriding isAcceptedInput from
 * UsageAnalysisFilter.
 */
package com.ez.analysis.mainframe.usage.idms;

import com.ez.analysis.mainframe.usage.UsageAnalysisFilter;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSRecord;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSSet;

import java.util.Collection;

/**
 * Specifies the filter for IDMS Usage Action
 * 
 * 
 */
public class IDMSAnalysisFilter extends UsageAnalysisFilter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	@Override
	protected boolean isAcceptedInput(Object inpObj, Collection<Object> inputs) {
		// An IDMS record or set is accepted at once, and isPrgInProject is called only for any
		// other object, so a record returns true without that check.
		if (!(inpObj instanceof EZSourceIDMSRecord) && !(inpObj instanceof EZSourceIDMSSet)
				&& !isPrgInProject(inpObj, inputs))
			return false;

		return true;
	}

}
