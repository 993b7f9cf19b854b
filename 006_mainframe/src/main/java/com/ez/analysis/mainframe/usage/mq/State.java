/*
 * Supplies the identifier of the mq usage state by overriding getId from the shared usage state
 * adapter, and adds nothing else.
 */
package com.ez.analysis.mainframe.usage.mq;

import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;

public class State extends UsageStateAdapter {
	
	/**
	 * License notice held as a public constant; no method in this class reads it.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	
	@Override
	public String getId() {
		// Written as a literal, while the natural and naturalvar State classes return their
		// descriptor's id constant, so any change to this id must be made here by hand.
		return "com.ez.analysis.mainframe.usage.mq"; //$NON-NLS-1$
	}

}
