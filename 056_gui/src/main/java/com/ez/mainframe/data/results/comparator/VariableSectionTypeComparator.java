package com.ez.mainframe.data.results.comparator;

import java.util.Comparator;

/**
 * Orders COBOL data division section names as they stand in a program: file section, working
 * storage, local storage, linkage, then any other section by name.
 */
public class VariableSectionTypeComparator implements Comparator<Object> {

	private static final String[] ORDER = { "FILE", "WORKING", "LOCAL", "LINKAGE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	@Override
	public int compare(Object first, Object second) {
		String s1 = String.valueOf(first).toUpperCase();
		String s2 = String.valueOf(second).toUpperCase();
		int diff = rank(s1) - rank(s2);
		return diff != 0 ? diff : s1.compareTo(s2);
	}

	private static int rank(String section) {
		for (int i = 0; i < ORDER.length; i++) {
			if (section.startsWith(ORDER[i])) {
				return i;
			}
		}
		return ORDER.length;
	}
}
