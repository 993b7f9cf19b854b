/*
 * Reports the Natural variable usage id for the state that NaturalVarDescriptor.createNewState
 * builds.
 */
package com.ez.analysis.mainframe.usage.naturalvar;

import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;

public class State extends UsageStateAdapter {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	
	@Override
	public String getId() {
		// Returns the descriptor's own constant, so changing the id there updates the state with
		// it.
		return NaturalVarDescriptor.MAINFRAME_NATURAL_VAR_USAGE;
	}

}
