package com.ez.analysis.mainframe.usage;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.util.Collection;

/**
 * Decides which of the selected inputs a usage analysis takes.
 */
public abstract class UsageAnalysisFilter implements EZInputFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/**
	 * @param inputs all the selected inputs
	 * @return whether the analysis takes the input
	 */
	protected abstract boolean isAcceptedInput(Object inpObj, Collection<Object> inputs);

	/**
	 * @return whether the analysis takes each of the inputs
	 */
	@Override
	public boolean checkAnalysisAvailability(Collection inputs) {
		for (Object o : inputs) {
			if (!isAcceptedInput(o, inputs)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return whether the input is a program of a project
	 */
	protected boolean isPrgInProject(Object inpObj, Collection<Object> inputs) {
		return inpObj instanceof EZObjectType && ((EZObjectType) inpObj).getEntID() != null
				&& ((EZObjectType) inpObj).getEntID().getSegment(EZSourceProgramIDSg.class) != null;
	}
}
