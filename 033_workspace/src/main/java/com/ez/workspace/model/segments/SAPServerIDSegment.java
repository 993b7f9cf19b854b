/*
 * Wraps a SAP server configuration as an id segment whose equality and hash depend only on the
 * configuration's id.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import com.ez.workspace.model.saplink.SAPServerConfiguration;

/**
 * Id segment of a SAP server configuration.
 */
public class SAPServerIDSegment extends EZSegment {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n"; //$NON-NLS-1$

	private final SAPServerConfiguration configuration;

	public SAPServerIDSegment(SAPServerConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean equals(Object obj) {
		// The ids are compared as text. If getId returns a null object, String.valueOf gives
		// "null" instead of throwing, so two configurations both lacking an id compare equal.
		return obj instanceof SAPServerIDSegment
				&& String.valueOf(configuration.getId()).equals(String.valueOf(((SAPServerIDSegment) obj).configuration.getId()));
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, which keeps hash and equality consistent.
		return String.valueOf(configuration.getId()).hashCode();
	}
}
