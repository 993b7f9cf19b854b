/*
 * Stand-in for DTCommonMessages of the PD Tools common plug-in (a host product that can't be had): the
 * shared texts the parts use, filled by NLS from DTCommonMessages.properties beside this class.
 */
package com.ibm.pdtools.common.util.messages;

import org.eclipse.osgi.util.NLS;

public class DTCommonMessages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.pdtools.common.util.messages.DTCommonMessages"; //$NON-NLS-1$

	public static String EXPAND_ALL;

	public static String COLLAPSE_ALL;

	public static String EXPORT_XML;

	public static String EXPORT_PDF;

	static {
		NLS.initializeMessages(BUNDLE_NAME, DTCommonMessages.class);
	}

	private DTCommonMessages() {
	}
}
