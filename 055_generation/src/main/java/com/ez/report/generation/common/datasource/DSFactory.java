package com.ez.report.generation.common.datasource;

/**
 * Makes the data sources and the row objects of the subreports of the report builders.
 */
public class DSFactory {

	/** one column over the whole width */
	public static final int SC1_DATA_SOURCE = 3;

	/** a value of a list: its group, then its text */
	public static final int LIST_VALUE_OBJECT = 1;

	/**
	 * @return a new data source of the kind, or null for a kind not known
	 */
	public BaseSubreportDataSource createDS(int kind) {
		return kind == SC1_DATA_SOURCE ? new SC1DataSource() : null;
	}

	/**
	 * Makes the object of a subreport for a result row. For {@link #LIST_VALUE_OBJECT} the row is
	 * {group, text}: the text is the value, the group prefix followed by the group is its group.
	 * 
	 * @return the object, or null for a kind not known
	 */
	public ObjectForSubreport createObj(int kind, String[] results, String groupPrefix) {
		if (kind != LIST_VALUE_OBJECT) {
			return null;
		}
		ObjectForSubreport obj = new ObjectForSubreport();
		obj.setElGroup(groupPrefix + results[0]);
		obj.setExp(results[1]);
		return obj;
	}
}
