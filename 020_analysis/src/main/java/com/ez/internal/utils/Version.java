package com.ez.internal.utils;

/**
 * A version such as "5.1.2", compared segment by segment: the versioning plug-in's version under the
 * name the internal utilities use.
 */
public class Version extends com.ez.ezsource.versioning.Version {

	/**
	 * @throws NumberFormatException when a segment is not a number
	 */
	public Version(String version) throws NumberFormatException {
		super(version);
	}
}
