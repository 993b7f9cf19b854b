/*
 * Usage state created by PL1VarDescriptor.createNewState, reporting the descriptor's id so the
 * state matches its analysis.
 */
package com.ez.analysis.mainframe.usage.pl1var;

import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;

public class State extends UsageStateAdapter {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n\ufffd\ufffd Copyright Northwind Systems 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	@Override
	public String getId() {
		return PL1VarDescriptor.MAINFRAME_PL1_VAR_USAGE;
	}
}
