/*
 * Loads a chart legend label for a class and key through the inherited getString, using
 * ResourceBundle.getBundle as the loader, then doubles any single quotes in the label.
 */
package com.ez.report.application.utils;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

public abstract class ReportMessages extends ExternalizeMessages
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";


	public static String getString4ChartLegend(Class resourceClass,String key)
	{
	 // The arguments are placeholder tokens, not values, given in the order {2} then {1}.
	 final Object[] messageArguments = new String[] { "{2}", "{1}" };

	 String lbl = getString(resourceClass, key, 
			 messageArguments, ResourceBundle::getBundle);
	 // escape single quotes so the label survives later message formatting
	 if(lbl!=null && lbl.indexOf("\'")>-1)
	 {
		 // For example, "it's" becomes "it''s".
		 lbl = lbl.replaceAll("\'", "\'\'");
	 }
	 
	 return lbl;
	}

}
