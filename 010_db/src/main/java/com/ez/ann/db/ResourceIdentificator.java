package com.ez.ann.db;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads resource ids: the text "resType=<n>\nname=<NAME>\n[qualifiername=<Q>\n]" that
 * EZResourceIdentificator writes.
 */
public class ResourceIdentificator {

	/**
	 * @return the properties resType, name and qualifiername (when present) of the RID; empty for
	 *         a null RID
	 */
	public static Properties loadRID(String rid) {
		Properties p = new Properties();
		if (rid != null) {
			try {
				p.load(new StringReader(rid));
			} catch (IOException e) {
				// a StringReader does not fail
				throw new IllegalStateException(e);
			}
		}
		return p;
	}
}
