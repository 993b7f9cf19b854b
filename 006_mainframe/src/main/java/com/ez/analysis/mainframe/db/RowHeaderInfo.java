/*
 * Pairs an ordered column list with a name-to-position map that is built once in the constructor,
 * so rows can fetch values by column name. Both are wrapped as unmodifiable. The list is a view of
 * the caller's list, so the caller must leave that list unchanged, because positions are never
 * recomputed.
 */
package com.ez.analysis.mainframe.db;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class RowHeaderInfo implements Serializable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private List<ColumnInfo> columnInfo;
	private Map<String, Integer> columnPosition;

	/**
	 * Leaves both fields null.
	 */
	private RowHeaderInfo() {
		// nothing here
	}

	public RowHeaderInfo(List<ColumnInfo> columnInfo) {
		this.columnInfo = Collections.unmodifiableList(columnInfo);
		this.columnPosition = new HashMap<>();
		ListIterator<ColumnInfo> it = columnInfo.listIterator();
		while (it.hasNext()) {
			ColumnInfo ci = it.next();
			if (ci != null) {
				// nextIndex() - 1 is the index of the element just returned. Null entries are
				// skipped but keep their slot, so [a, null, b] maps a to 0 and b to 2, and a
				// repeated name keeps its last position.
				this.columnPosition.put(ci.getName(), it.nextIndex() - 1);
			}
		}
		columnPosition = Collections.unmodifiableMap(columnPosition);
	}

	public List<ColumnInfo> getColumnInfo() {
		return columnInfo;
	}

	public ColumnInfo getColumnInfo(int pos) {
		return columnInfo.get(pos);
	}

	/**
	 * Returns null for an unknown name.
	 */
	public Integer getColumnPosition(String name) {
		return columnPosition.get(name);
	}

	@Override
	public String toString() {
		return "\n RowHeaderInfo.columnInfo=\n" + columnInfo + "\nRowHeaderInfo.clumnPosition=" + columnPosition;
	}
}
