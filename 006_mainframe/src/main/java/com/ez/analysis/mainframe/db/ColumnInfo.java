/*
 * Describes one result column by its name, type and display description, and the description falls
 * back to the name argument when none is given. The four-argument form builds the stored name from
 * a join alias and a column name through Utils.getColumnAlias, which is the same key that
 * Row.getColumnValue(joinAlias, column) looks up.
 */
package com.ez.analysis.mainframe.db;

import java.io.Serializable;

public class ColumnInfo implements Serializable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	ColumnType type;
	String name, description, joinAlias;

	public ColumnInfo(String name, ColumnType type) {
		this(name, type, null);
	}

	/**
	 * A null description is replaced by the name, so getDescription returns null only when the
	 * name is null too.
	 */
	public ColumnInfo(String name, ColumnType type, String description) {
		this.name = name;
		this.type = type;
		this.description = description != null ? description : name;
	}

	public ColumnInfo(String joinAlias, String name, ColumnType type) {
		this(joinAlias, name, type, null);
	}

	public ColumnInfo(String joinAlias, String name, ColumnType type,
			String description) {
		this.name = Utils.getColumnAlias(joinAlias, name);
		this.type = type;
		// Falls back to the name as it was passed in, not to the aliased name stored above.
		this.description = description != null ? description : name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ColumnType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "(name=" + name + " type=" + type + " description="
				+ description + ")";
	}
}
