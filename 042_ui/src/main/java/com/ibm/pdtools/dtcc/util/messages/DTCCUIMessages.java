/*
 * Holds the code coverage UI texts as public static strings, which NLS fills once, when the class
 * is first loaded.
 */
package com.ibm.pdtools.dtcc.util.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the code coverage plug-in, filled by NLS from DTCCUIMessages.properties beside this class.
 */
public class DTCCUIMessages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.pdtools.dtcc.util.messages.DTCCUIMessages"; //$NON-NLS-1$

	/**
	 * NLS matches properties keys to field names, so renaming a field means renaming its key too.
	 */
	public static String REFRESH_SELECTION_CRITERIA_VIEW;
	public static String ERROR;
	public static String CANCEL;
	public static String SPECIFY_DIRECTORY_NAME_EXPORT_TO;
	public static String GO_TO_SEL_CRITERIA;
	public static String VIEW;
	public static String VIEW_STAT;
	public static String UNIT_TOOLTIP;
	public static String COLLECT_DATA;
	public static String GENERATE_REPORT;
	public static String OPTIONS;

	static {
		NLS.initializeMessages(BUNDLE_NAME, DTCCUIMessages.class);
	}

	/**
	 * The private constructor means no instances; the texts are only read statically.
	 */
	private DTCCUIMessages() {
	}
}
