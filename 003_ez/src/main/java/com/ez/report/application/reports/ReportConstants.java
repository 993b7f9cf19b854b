package com.ez.report.application.reports;

/**
 * This class stores the static values that will be used in the classes
 * associated with all reports.
 */
public class ReportConstants {
	/** Copyright message */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
	// THRESHOLDS
	/** The key under which the simple threshold is stored */
	public static final String SIMPLE_THRESHOLD = "simpleThresholdPreference";

	/** The key under which the medium threshold is stored */
	public static final String MEDIUM_THRESHOLD = "mediumThresholdPreference";

	// COLORS
	/** The key under which the simple color is stored */
	public static final String SIMPLE_COLOR = "simpleColorPreference";

	/** The key under which the medium color is stored */
	public static final String MEDIUM_COLOR = "mediumColorPreference";

	/** The key under which the complex color is stored */
	public static final String COMPLEX_COLOR = "complexColorPreference";

	// REPORTS
	/** The name of the folder where the reports are generated */
	public static final String GENERATED_REPORTS_FOLDER = "";

	/** The name of the file where the reports are generated in default view */
	public static final String GENERATED_REPORTS_FILE = "";
}
