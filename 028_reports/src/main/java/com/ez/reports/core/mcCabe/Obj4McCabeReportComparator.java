package com.ez.reports.core.mcCabe;

import com.ez.reports.ezclient.Utils;

import java.util.Comparator;

/**
 * This class is a comparator for comparing two objects of type Obj4McCabeReport.
 * 
 */
public class Obj4McCabeReportComparator implements Comparator {
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		// Order is by type (case-sensitive), then by name ignoring case, then by name plus path.
		// If either argument is null, the result is 0.
		int result = 0;
		if (obj1 != null && obj2 != null) {
			Obj4McCabeReport res = (Obj4McCabeReport) obj1;
			Obj4McCabeReport res1 = (Obj4McCabeReport) obj2;
			String strType = (String) res.get("type");
			String strType1 = (String) res1.get("type");
			result = strType.compareTo(strType1);
			if (result == 0) {
				String strName = (String) res.get("name");
				String strName1 = (String) res1.get("name");
				result = strName.compareToIgnoreCase(strName1);
				if (result == 0) {
					// On a name tie, compare rewrites resName on both objects, so the report shows
					// a distinguishing suffix. The suffix is appended only if not already present.
					strName += Utils.getPathInformation(res.resourceDB);
					strName1 += Utils.getPathInformation(res1.resourceDB);
					result = strName.compareToIgnoreCase(strName1);
					if (result == 0) {
						res.resName = withSuffix(res.resName, Utils.getProjectPathInformation(res.resourceDB));
						res1.resName = withSuffix(res1.resName, Utils.getProjectPathInformation(res1.resourceDB));
					} else {
						res.resName = strName;
						res1.resName = strName1;
					}
				}
			}
		}
		return result;
	}

	private static String withSuffix(String name, String suffix) {
		if (name != null && suffix != null && name.endsWith(suffix)) {
			return name;
		}
		return name + suffix;
	}
}
