package com.ez.workspace.model;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The folders of a project by resource kind: each kind has the set of the project-relative paths
 * of its folders.
 */
public class EZProjectInfo {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n"; //$NON-NLS-1$

	private final Map<Integer, Set<String>> lists = new TreeMap<Integer, Set<String>>();

	/**
	 * @return the folders of the kind, or null when the project has no such kind
	 */
	public Set<String> getList(int kind) {
		return lists.get(Integer.valueOf(kind));
	}

	public Map<Integer, Set<String>> getAllLists() {
		return lists;
	}

	/**
	 * The kind keeps no folder.
	 */
	public void cleanForKind(int kind) {
		lists.put(Integer.valueOf(kind), new LinkedHashSet<String>());
	}

	public void addFolder(String folder, int kind) {
		Set<String> folders = lists.get(Integer.valueOf(kind));
		if (folders == null) {
			folders = new LinkedHashSet<String>();
			lists.put(Integer.valueOf(kind), folders);
		}
		folders.add(folder);
	}
}
