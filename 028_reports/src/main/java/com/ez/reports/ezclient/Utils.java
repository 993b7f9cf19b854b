/*
 * Formats where a resource lives as a label of the form "(/...)", giving either its folder within
 * the project or just the project name.
 */
package com.ez.reports.ezclient;

import com.ez.analysis.db.model.Resource;

public class Utils {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor Ltd.\n" 
		+"5737-B16\n"
		+"\ufffd\ufffd Copyright Sample Vendor Ltd. 2003, 2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+"restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";
	
	public static String getPathInformation(Resource dbRes)
	{	
		String pathInPrj = dbRes.getPathInProject();

		// remove the file name
		int i = pathInPrj.lastIndexOf("/");
		// Only the part after the last slash is dropped, so "src/cobol/A.cbl" gives
		// "(/src/cobol)"; a path with no slash, such as "A.cbl", is kept whole and gives
		// "(/A.cbl)".
		if(i>=0)
			pathInPrj = pathInPrj.substring(0,i);
		
		return new StringBuilder("(/").append(pathInPrj).append(")").toString();
	}

	public static String getProjectPathInformation(Resource dbRes)
	{	
		String pathInPrj = dbRes.getProject().getName();

		return new StringBuilder("(/").append(pathInPrj).append(")").toString();
	}
}
