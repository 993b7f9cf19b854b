/*
 * Sorts rules alphabetically by listable name, ignoring case.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.codingrules.cobol.CobolRule;

import java.util.Comparator;

public class RulesComparator implements Comparator<CobolRule> {

	public static final String COPYRIGHT = 
			 "\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	/**
	 * Names differing only in case, such as "Abc" and "ABC", compare as 0, so a sorted set built
	 * with this comparator keeps only one of them.
	 */
	public int compare(CobolRule o1, CobolRule o2) {
		return o1.getListableName().compareToIgnoreCase(o2.getListableName());
	}
	
}
