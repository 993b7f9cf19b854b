/*
 * Limits variable usage inputs to variables that belong to Natural programs by checking the type
 * id of each variable's owning program.
 */
package com.ez.analysis.mainframe.usage.naturalvar;

import com.ez.analysis.mainframe.usage.programs.ProgramVarAnalysisFilter;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

public class NaturalVarAnalysisFilter extends ProgramVarAnalysisFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	@Override
	protected boolean checkVarType(EZSourceVariable inpObj) {
		boolean result = false;
		
        // Each variable is judged by the program segment taken from its entity id, not by the
        // variable itself.
        EZSourceProgramIDSg programSegment = inpObj.getEntID().getSegment(EZSourceProgramIDSg.class);
        Integer programType = programSegment.getTypeId();
        // A null type id is rejected. equals(3) compares against a boxed Integer, so a type id of
        // 3 gives true and any other value, say 4, gives false. This is the same 3 that
        // NaturalFilter and NaturalVarDescriptor use.
        if (programType != null && programType.equals(3)) { // Natural Program
        	result = true;
        } else {
        	result = false;
        }
        return result;
	}

}
