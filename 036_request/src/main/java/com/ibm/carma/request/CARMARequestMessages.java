/*
 * Holds the localized CARMA request text in public static String fields that Eclipse NLS fills
 * from a properties bundle, and formats patterns that take one argument. The static initializer
 * binds each field to the bundle key of the same name, so a field and its key must be spelled
 * exactly alike. The two convenience formatters fix the argument at 0 or 1.
 */
package com.ibm.carma.request;

import java.text.MessageFormat;

import org.eclipse.osgi.util.NLS;

public class CARMARequestMessages extends NLS {

	public static final java.lang.String COPYRIGHT = "Copyright IBM Corporation 2005, 2010. All Rights Reserved"; //$NON-NLS-1$
	
    /**
     * Base name of the properties bundle that initializeMessages looks up; it is the same as this
     * class's fully qualified name.
     */
    private static final String BUNDLE_NAME = "com.ibm.carma.request.CARMARequestMessages"; //$NON-NLS-1$

	/** Static strings **/
	public static String pluginName;
	public static String providerName;
	public static String Error;
	public static String extract_element;
	public static String element_extract_action;
	public static String element_extract_executed;
	public static String downloadJob_taskName;
	public static String task_parameters_process;

	/** Confirmation strings */
	public static String error_acceptor_action_disabled;
	
	/** Error messages **/
	public static String error_acceptor_parameters_extra;
	public static String error_acceptor_parameters_required;
	public static String error_acceptor_parameters_count;
	public static String error_acceptor_parameters_value_null;
	public static String error_acceptor_parameters_value_constant;
	public static String error_acceptor_parameters_value_conversion;
	public static String error_acceptor_parameters_value_maximum;
	public static String error_parameter_action_nse;

	/** Request dialog strings **/
	public static String searchDialog_Host;
	public static String searchDialog_Repository;

	/** View filter dialog strings **/
	public static String newView_environment;
	public static String newView_system;
	public static String newView_stageName;
	public static String newView_stageId;
	public static String newView_subsystem;
	public static String newView_type;
	public static String newView_element;
	public static String newView_ccidType;
	public static String newView_ccid;
	public static String newView_lastUDate;
	public static String newView_lastUTime;
	public static String newView_signoutUser;
	public static String newView_ccidHint;
	public static String newView_lastUDateHint;
	public static String newView_lastUTimeHint;
	public static String newView_procGrp;
	public static String newView_enableToFlds;
	public static String newView_to;

	public static String member_not_found;
	public static String user_not_logged_in;
	public static String incomplete_member_attributes;
	
	// job strings
	public static String refreshHistoryJob_multiError;

	public static String refreshHistoryJob_taskName;
	public static String refreshHistoryJob_jobName;
	
	// Initialize messages
	static {
		// Runs once during class initialization, which finishes before any of the string fields
		// can be read.
		NLS.initializeMessages(BUNDLE_NAME, CARMARequestMessages.class);
	}

	public static String format(String pattern, Object argument1) {
		// Only {0} receives a value; a {1} or higher placeholder stays in the output as literal
		// text, and single quotes in the pattern act as MessageFormat escapes.
		return MessageFormat.format(pattern, new Object[] {argument1});
	}

	// Convenience method
	public static String formatDataSetMessage(String message){
		// With the pattern "Found {0}" this returns "Found 0", and formatPDSMemberMessage below
		// returns "Found 1".
		return format(message, 0);
	}
	public static String formatPDSMemberMessage(String message){
		return format(message, 1);
	}
}
