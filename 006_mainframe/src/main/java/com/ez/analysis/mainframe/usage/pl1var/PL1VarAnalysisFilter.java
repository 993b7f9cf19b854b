package com.ez.analysis.mainframe.usage.pl1var;

import com.ez.analysis.mainframe.usage.programs.ProgramVarAnalysisFilter;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

/**
 * Adds condition on EZSourceVariable to filter only
 * variables that belong to PL1 programs
 * 
 **/
public class PL1VarAnalysisFilter extends ProgramVarAnalysisFilter {
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n\ufffd\ufffd Copyright Northwind Systems 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	/**
	 * Checks if the variable belongs to a PL1 program or not
	 * @param inpObj the EZSourceVariable object whose program type is checked
	 * @return true if the variable's program is of PL1 type (2), false if not
	 */
	@Override
	protected boolean checkVarType(EZSourceVariable inpObj) {
		boolean result = false;
		// The variable's program type is read from the program segment of its entity id.
		EZSourceProgramIDSg programSegment = inpObj.getEntID().getSegment(EZSourceProgramIDSg.class);
		Integer programType = programSegment.getTypeId();
		// A program with no type id is treated as not PL1. equals compares the boxed value, so any
		// Integer holding 2 matches.
		if(programType != null && programType.equals(2)){
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	
}
