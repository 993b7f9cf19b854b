/*
 * Orders strings alphabetically, ignoring letter case.
 */
package com.ez.workspace.mu.client.wizard;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {

	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n" + "\n";

	@Override
	public int compare(String o1, String o2) {
		// Gives "abc" and "ABC" a result of 0, so a sorted set using this comparator keeps only
		// one of them; a null on either side throws NullPointerException.
		return o1.compareToIgnoreCase(o2);
	}

}
