/*
 * Holds fixed default values for report preferences: two maintainability thresholds, three
 * matching colors and a set of folder names.
 */
package com.ez.report.application.properties;

import com.ez.report.generation.common.utils.RGB;

/**
 * A class for storing the default preferences for reports.
 */
public class ReportPreferenceUtils {
	/** Copyright message */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	
    /**
     * Both thresholds are boxed Integers parsed from decimal strings, so DIFFICULT is 65 and
     * MEDIUM is 85; the difficult bound stays below the medium one.
     */
    public static final Integer DEF_MAINTAINABILITY_DIFFICULT = Integer.valueOf("65");
    public static final Integer DEF_MAINTAINABILITY_MEDIUM = Integer.valueOf("85");
	/**
	 * One color for each maintainability level, given as hex red, green and blue parts; for
	 * example the medium color is 250, 196, 69.
	 */
	public static final RGB DEF_MAINTAINABILITY_DIFFICULT_COLOR = new RGB(0xDD, 0x00, 0x00);
	public static final RGB DEF_MAINTAINABILITY_MEDIUM_COLOR = new RGB(0xFA, 0xC4, 0x45);
	public static final RGB DEF_MAINTAINABILITY_EASY_COLOR = new RGB(0x00, 0xFF, 0x00);
	
	//folders
	public static final String DEF_PROGRAMDEFINITON_FOLDER = "prgdef";
	/**
	 * Folder names are plain strings used exactly as written, mixed case included, such as
	 * "vsamFile".
	 */
	public static final String DEF_PROGRAMFLOW_FOLDER = "prgflow";
	public static final String DEF_IDMSDEFINITION_FOLDER = "idmsdef";
	public static final String DEF_CICSDEFINITION_FOLDER = "cicsdef";
	public static final String DEF_JOBFLOW_FOLDER = "jobflow";
	public static final String DEF_SCREENFLOW_FOLDER = "screenflow";
	public static final String DEF_VSAMFILE_FOLDER = "vsamFile";
	public static final String DEF_INPUT_MESSAGE_FOLDER = "inputMessageStructure";
	public static final String DEF_OUTPUT_MESSAGE_FOLDER = "outputMessageStructure";
	public static final String DEF_REPORT_DEFINITION_FOLDER = "reportDefinition";
	/**
	 * Kept distinct from "reportDefinition", so the two constants name different folders.
	 */
	public static final String DEF_REPORT_DEFINITION_SAFE_FOLDER = "reportDefinitionSafe";
	public static final String DEF_SCHEDULINGFLOW_FOLDER = "schedulingFlow";
	public static final String DATASETFLOW_DEFAULT_FOLDER = "datasetflow";
}
