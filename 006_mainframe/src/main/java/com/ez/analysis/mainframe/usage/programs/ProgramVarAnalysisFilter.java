package com.ez.analysis.mainframe.usage.programs;

import com.ez.analysis.mainframe.usage.UsageAnalysisFilter;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;

import java.util.Collection;

/**
 * Takes the variables of the programs of one type, and programs.
 */
public abstract class ProgramVarAnalysisFilter extends UsageAnalysisFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Labs\n5737-B16\n\ufffd\ufffd Copyright Northwind Labs 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Labs.\n\n"; //$NON-NLS-1$

	@Override
	protected boolean isAcceptedInput(Object inpObj, Collection<Object> inputs) {
		if (inpObj instanceof EZSourceVariable) {
			return checkVarType((EZSourceVariable) inpObj);
		}
		return isPrgInProject(inpObj, inputs);
	}

	/**
	 * @return whether the variable belongs to a program of the analysis's type
	 */
	protected abstract boolean checkVarType(EZSourceVariable inpObj);
}
