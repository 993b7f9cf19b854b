/*
 * Orders weight report rows by resource type, then resource name, then statement type, reading
 * each value through the row's get method.
 */
package com.ez.report.application.ezreport.reports.weight;

import java.util.Comparator;

public class Obj4WeightReportComparator  implements Comparator  {
	
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Acme Inc.\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	
	public Obj4WeightReportComparator() {
    }
    
    /**
     * Compare the first obj with second one
     * 
     * @return int compare the objects
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        int cmp = 0;
        
		// If either argument is null, the pair counts as equal; arguments of any other class throw
		// ClassCastException at the casts.
		if (obj1 != null && obj2 != null) {

			Obj4WeightReport Obj4WeightReport1 = (Obj4WeightReport) obj1;
			Obj4WeightReport Obj4WeightReport2 = (Obj4WeightReport) obj2;

			String strType = (String) Obj4WeightReport1.get("type");
			String strType1 = (String) Obj4WeightReport2.get("type");

			// The type comparison is case-sensitive, unlike the comparisons of name and statement
			// type.
			cmp = strType.compareTo(strType1);

			if (cmp == 0) {
				String strName = (String) Obj4WeightReport1.get("name");
				String strName1 = (String) Obj4WeightReport2.get("name");
				cmp = strName.compareToIgnoreCase(strName1);

				if (cmp == 0) {
					String stmtType = (String) Obj4WeightReport1.get("stmtType");
					String stmtType1 = (String) Obj4WeightReport2.get("stmtType");

					// Rows without a statement type, such as those built by the resource or
					// file-weight constructors, tie with any row of the same type and name.
					if (stmtType != null && stmtType1 != null) {
						cmp = stmtType.compareToIgnoreCase(stmtType1);
					} else {
						cmp = 0;
					}

				}
			}
		}

        return cmp; 
    }
}
