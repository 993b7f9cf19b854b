package com.ez.java.compiler.bld;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the parts of a dotted name while the builder visits it.
 */
public class StringList {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	private List<String> strings = new ArrayList<String>();

	public void add(String s) {
		strings.add(s);
	}

	/**
	 * The live list: changes made through it change this list.
	 */
	public List<String> get() {
		return strings;
	}

	public void clear() {
		strings.clear();
	}
}
