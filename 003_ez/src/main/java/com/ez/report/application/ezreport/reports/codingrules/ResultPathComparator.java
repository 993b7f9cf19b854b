/*
 * Orders rule results by their path followed by their name, comparing the joined strings
 * lexicographically and treating a null path or name as empty.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.codingrules.cobol.CobolRuleResult;

import java.util.Comparator;

public class ResultPathComparator implements Comparator<CobolRuleResult.Result> {
	
	public static final String COPYRIGHT = 
			"\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	@Override
	public int compare(CobolRuleResult.Result r1, CobolRuleResult.Result r2) {
		// Joining without a separator can make different results tie: path "a/" with name "b" and
		// path "a/b" with a null name both give "a/b" and compare as 0.
		String s1 = (r1.path != null)? r1.path : "";
		s1 +=(r1.name != null)?r1.name : "";
		
		String s2 = (r2.path != null )?r2.path : "";
		s2 +=(r2.name != null)?r2.name : "";
		
		return s1.compareTo(s2);
	}
}
