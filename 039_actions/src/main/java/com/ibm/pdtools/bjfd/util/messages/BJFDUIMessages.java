package com.ibm.pdtools.bjfd.util.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the bjfd plug-in, filled by NLS from BJFDUIMessages.properties beside this class.
 */
public class BJFDUIMessages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.pdtools.bjfd.util.messages.BJFDUIMessages"; //$NON-NLS-1$

	/** JCL comment opening the lines added for a debug session. */
	public static String JCL_LINE_BELOW;

	/** JCL comment closing the lines added for a debug session. */
	public static String JCL_LINE_ABOVE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, BJFDUIMessages.class);
	}

	private BJFDUIMessages() {
	}
}
