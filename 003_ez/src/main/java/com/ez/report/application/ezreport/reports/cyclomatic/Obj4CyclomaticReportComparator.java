/*
 * Orders cyclomatic result rows for the report table. The builder uses it to sort its row list
 * before the data source wraps it.
 */
package com.ez.report.application.ezreport.reports.cyclomatic;

import com.ez.report.application.reports.all.Obj4CyclomaticReport;

import java.util.Comparator;

public class Obj4CyclomaticReportComparator implements Comparator {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

	/**
	 * Orders by type, then by name ignoring case.
	 */
	@Override
	@SuppressWarnings("boxing")
	public int compare(Object obj, Object obj1) {
		int result = 0;

		// If either argument is null the result is 0, so a null ties with every row.
		if (obj != null && obj1 != null) {
			Obj4CyclomaticReport res = (Obj4CyclomaticReport) obj;
			Obj4CyclomaticReport res1 = (Obj4CyclomaticReport) obj1;

			String strType = (String) res.get("type");
			String strType1 = (String) res1.get("type");

			// The type comparison is case-sensitive, while the name tie-break below ignores case.
			// So "B" sorts before "a" by type, but "a" sorts before "B" by name.
			result = strType.compareTo(strType1);

			if (result == 0) {
				String strName = (String) res.get("name");
				String strName1 = (String) res1.get("name");

				result = strName.compareToIgnoreCase(strName1);

			}
		}

		return result;
	}
}
