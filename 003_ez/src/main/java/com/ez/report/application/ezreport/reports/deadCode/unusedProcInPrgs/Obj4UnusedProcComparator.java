package com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs;

import com.ez.mainframe.data.utils.Utils;

import java.util.Comparator;

/**
 * Raw comparator: both arguments are cast to Obj4UnusedProcReport, so any other non-null type
 * throws ClassCastException.
 */
public class Obj4UnusedProcComparator implements Comparator {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Sample Vendor\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016." +
			"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	public Obj4UnusedProcComparator() {
		;
	}
	/**
	 * First compare the program names
	 * Second compare the include names (can be null)
	 * Third compare the routine names 
	 * @param o1 first object to compare
	 * @param o2 second object to compare
	 * @return the comparison result, 0 if either object is null
	 */
	@Override
	public int compare(Object o1, Object o2) {
		
		int result = 0;

		if ((o1 != null) && (o2 != null)) {
			Obj4UnusedProcReport res = (Obj4UnusedProcReport) o1;
			Obj4UnusedProcReport res1 = (Obj4UnusedProcReport) o2;
			
			// 1st level
			String strProgramName = res.getProgramName();
			String strProgramName1 = res1.getProgramName();
			// Program names must be non-null and are compared case-sensitively, unlike include
			// names.
			result = strProgramName.compareTo(strProgramName1);
			
			// 2nd level
			if (result == 0) {
				String strIncludeName = res.getIncludeName();
				String strIncludeName1 = res1.getIncludeName();
				// A missing include, as judged by Utils.filterNullValue, sorts before any named
				// include, and two missing includes tie.
				if (Utils.filterNullValue(strIncludeName) == null) {
					if (Utils.filterNullValue(strIncludeName1) == null) {
						result = 0;
					} else {
						result = -1;
					}
				} else { 
					if (Utils.filterNullValue(strIncludeName1) == null) {
						result = 1;
					} else {
						// Include names ignore case, so "ABC" and "abc" tie and the routine names
						// decide.
						result = strIncludeName.compareToIgnoreCase(strIncludeName1);
					}
				}
			}
			
			// 3rd level
			if (result == 0) {
				String strProcName = res.getProcName();
				String strProcName1 = res1.getProcName();
				// Routine names must be non-null; they are compared case-sensitively.
				result = strProcName.compareTo(strProcName1);
			}
		}
		return result;
	}

}
