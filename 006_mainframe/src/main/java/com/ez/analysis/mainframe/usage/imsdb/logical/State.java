/*
 * Usage state for the logical IMSDB analysis, created by the descriptor's createNewState; it only
 * reports the same id as the descriptor and the analysis.
 */
package com.ez.analysis.mainframe.usage.imsdb.logical;

import com.ez.analysis.mainframe.usage.adapters.UsageStateAdapter;

/**
 * State of the IMSDB logical usage analysis.
 *
 */
public class State extends UsageStateAdapter 
{
   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n5737-B16\n\ufffd\ufffd Copyright Contoso Ltd. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n";

	@Override
	public String getId() 
	{
		return IMSDBLogicalUsageDescriptor.IMSDB_LOGICAL_USAGE;
	}
}
