/*
 * Declares fixed string keys for report execution settings, outputs and selections; the class has
 * no state or behaviour. A key is matched by its string value, not by the constant's name.
 */
package com.ez.report.application.execution;

public class ExecutionConstants {

    public static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of Acme Vendor" +
            "\n5737-B16" +
            "\n\ufffd\ufffd Copyright Acme Vendor Inc. 2003, 2016." +
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
            "\nrestricted by GSA ADP Schedule Contract with Acme Vendor Inc.\n\n";
    
	public final static String SHELL_KEY        = "shell";
	public final static String WINDOW_KEY       = "window";
	public final static String REPORTNAME_KEY   = "report_name";
	public final static String REPORTINDICATOR_KEY   = "report_indicator";
	public final static String PROJECTNAME_KEY  = "project_name";
	public final static String PROPERTIESFILENAME_KEY  = "properties_file";
	public final static String REPORTMODEL_KEY  = "report_model";
	public final static String PROJECTISUCMDB_KEY  = "project_isUCMDB";
	public final static String PROJECTDBENGINE_KEY  = "project_databaseEngine";
	/**
	 * The stored value "reportsOutFolder" does not follow the constant's name, so code that uses
	 * the literal directly must use this value.
	 */
	public final static String EXPORTPATH_KEY   = "reportsOutFolder";
	public final static String SETTINGSFILE_KEY = "settings_file";
	public final static String OUTPUT_FILES = "output_files";
	public final static String OUTPUT_STATUS = "output_status";
	/**
	 * Unlike the other keys, this value contains a space.
	 */
	public final static String SELECTED_RESOURCES_KEY = "selected resources";
}
