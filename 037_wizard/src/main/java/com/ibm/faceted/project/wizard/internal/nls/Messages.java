package com.ibm.faceted.project.wizard.internal.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the wizard pages, filled by NLS from messages.properties beside this class.
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.faceted.project.wizard.internal.nls.messages"; //$NON-NLS-1$

	public static String AddFeatures;
	public static String ConfigurationPage_FeaturesAreNotCompatible;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
