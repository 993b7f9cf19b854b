/*
 * Sorter that orders viewer elements by listable name, ignoring case.
 */
package com.ez.common.ui.listselection;

import com.ez.common.model.BaseListable;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class EZListViewerSorter extends ViewerSorter
{
	
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Both elements must be BaseListable with a non-null name.
		return((BaseListable)e1).getListableName().compareToIgnoreCase(((BaseListable)e2).getListableName());
	}
	
}
