/*
 * Orders list elements by their listable name, ignoring case, for example when sorting the entries
 * of a selection list.
 */
package com.ez.reports.ui.selectiondialog;

import com.ez.workspace.analysis.dialog.filtereddialog.IListElementResource;

import java.util.Comparator;

public class ListElementResComparator implements Comparator {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor Ltd.\n"	+ "5737-B16\n"
		+ "\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	public ListElementResComparator() {
		super();
	}
	public int compare(Object o1, Object o2) {
		// Both arguments must implement IListElementResource, otherwise the cast throws
		// ClassCastException. Names that differ only in case compare as equal.
		return ((IListElementResource)o1).getListableName().compareToIgnoreCase(((IListElementResource)o2).getListableName());
	}

}
