/*
 * Comparator that orders BaseListable objects by listable name, ignoring case, in the same order
 * as EZListViewerSorter.
 */
package com.ez.common.ui.listselection;

import com.ez.common.model.BaseListable;

import java.util.Comparator;

public class ListableComparator implements Comparator<BaseListable>
{
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	@Override
	public int compare(BaseListable o1, BaseListable o2) 
	{
		// Both names must be non-null.
		return o1.getListableName().compareToIgnoreCase(o2.getListableName());
	}

}
