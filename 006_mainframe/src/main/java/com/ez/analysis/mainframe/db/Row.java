/*
 * Holds one result row as typed values parsed from raw strings, together with the header that maps
 * column names to positions, the format info used for parsing and the project the row came from.
 * Each value is parsed once in the constructor through its column's ColumnType, and lookups by
 * name go through RowHeaderInfo. Recordset serializes rows and, after reading them back, resets
 * their header and project info through the setters.
 */
package com.ez.analysis.mainframe.db;

import com.ez.mainframe.model.ProjectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Row implements Serializable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final transient Logger L = LoggerFactory.getLogger(Row.class);

	private Object[] rowData;

	private RowHeaderInfo headerInfo;

	private FormatInfo fi;

	private ProjectInfo pi;

	private String projectName;

	/**
	 * Every column gets the same type, and each description equals its column name.
	 */
	public static Row load(String[] rawData, List<String> columns, ColumnType type, FormatInfo fi, String projectName) {
		return new Row(rawData, columns, type, fi, projectName);
	}

	public static Row load(String[] rawData, RowHeaderInfo headerInfo, FormatInfo fi, String projectName) {
		return new Row(rawData, headerInfo, fi, projectName);
	}

	/**
	 * Every raw value is null, so each column holds whatever its type parses from null.
	 */
	public static Row create(List<ColumnInfo> columnInfo, FormatInfo fi, String projectName) {
		return new Row(new String[columnInfo.size()], new RowHeaderInfo(columnInfo), fi, projectName);
	}

	Row(String[] rawData, List<String> columns, ColumnType type, FormatInfo fi, String projectName) {
		this(rawData, new RowHeaderInfo(buildInfo(columns, type)), fi, projectName);
	}

	Row(String[] rawData, RowHeaderInfo headerInfo, FormatInfo fi, String projectName) {
		// The header may not have more columns than there are raw values: 3 columns with 2 values
		// throw, while 2 columns with 3 values keep the third value as null.
		if (headerInfo.getColumnInfo().size() > rawData.length) {
			throw new IllegalArgumentException("colNames.size() < row.length");
		}
		this.headerInfo = headerInfo;
		this.fi = fi;
		this.projectName = projectName;
		rowData = new Object[rawData.length];
		ColumnInfo[] cis = this.headerInfo.getColumnInfo().toArray(new ColumnInfo[0]);
		for (int i = 0; i < rawData.length; i++) {
			ColumnInfo ci = null;
			// Positions beyond the header's size, or with a null ColumnInfo, get no parsed value.
			if (cis.length > i) {
				ci = cis[i];
			}
			if (ci != null) {
				rowData[i] = ci.getType().parse(rawData[i], this.fi);
			} else {
				rowData[i] = null;
			}
		}
	}

	Row(RowHeaderInfo headerInfo, FormatInfo fi, String projectName) {
		this(new String[headerInfo.getColumnInfo().size()], headerInfo, fi, projectName);
	}

	/**
	 * Throws IllegalArgumentException for an unknown name instead of returning null; hasColumn
	 * tests for a name first.
	 */
	public Object getColumnValue(String column) {
		Integer pos = headerInfo.getColumnPosition(column);
		if (pos == null) {
			throw new IllegalArgumentException("No such column: " + column);
		}
		return rowData[pos];
	}

	/**
	 * No name check is made here; a position outside the stored values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object getColumnValue(int pos) {
		return rowData[pos];
	}

	public Object getColumnValue(String joinAlias, String column) {
		// The key is built the same way the four-argument ColumnInfo constructor builds its name,
		// so values of joined columns are found here.
		String newColumn = Utils.getColumnAlias(joinAlias, column);
		Integer pos = headerInfo.getColumnPosition(newColumn);
		if (pos == null) {
			throw new IllegalArgumentException(String.format("No such column %s.%s", joinAlias, column));
		}
		return rowData[pos];
	}

	private static List<ColumnInfo> buildInfo(List<String> columns, ColumnType type) {
		List<ColumnInfo> columnInfo = new ArrayList<>(columns.size());
		for (String c : columns) {
			columnInfo.add(new ColumnInfo(c, type));
		}
		return columnInfo;
	}

	public ProjectInfo getProjectInfo() {
		return pi;
	}

	public boolean hasColumn(String name) {
		Integer pos = headerInfo.getColumnPosition(name);
		if (pos != null) {
			return true;
		}
		return false;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectInfo(ProjectInfo pinfo) {
		this.pi = pinfo;
	}

	/**
	 * Replaces the map used by the name-based getters; the values stay at their positions.
	 */
	public void setHeaderInfo(RowHeaderInfo rowHeaderInfo) {
		this.headerInfo = rowHeaderInfo;
	}

	@Override
	public String toString() {
		return "Row [projectName=" + projectName + ", pi=" + pi + ", rowData=" + Arrays.toString(rowData) + ", headerInfo=" + headerInfo
				+ ", fi=" + fi + "]";
	}

}
