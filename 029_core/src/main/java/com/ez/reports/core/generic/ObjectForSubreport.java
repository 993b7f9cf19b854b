/*
 * Holds one item of a subreport list: an expression and its value, a group element and its parent,
 * a hyperlink and anchor, a column name, a nested data source with its name, and a flag that keeps
 * the value out of summary fields. Unlike Object4TestReport, its getters return stored values with
 * no escaping. toString builds a short text of the main fields, and getPageColumnObj builds a
 * ready-made page column item.
 */
package com.ez.reports.core.generic;

import com.ez.reports.core.internal.Messages;

/**
 *
 * see BaseSubreportDataSource for description
 *
 */
public class ObjectForSubreport {
	/**
	 * Constant for module Copyright
	 */
	public final static String COPYRIGHT =
		(new StringBuffer()).append("\n\n").
							 append("Licensed Materials - Property of IBM\n").
							 append("5737-B16\n").
							 append("\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n").
							 append("US Government Users Restricted Rights - Use, duplication or disclosure\n").
							 append("restricted by GSA ADP Schedule Contract with IBM Corp.\n\n").
							 toString();
	private String exp;
	private String expVal;
	private String elGroup;
	private String parent;
	private String hyperlink;
	private String anchor;
	// flag used when value of field should not be counted in summary field
	private boolean notCountInSummary = false;
	private String columnName = null;
	private BaseSubreportDataSource subreportDS;
	private String subreportName;

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getExpVal() {
		return expVal;
	}

	public void setExpVal(String expVal) {
		this.expVal = expVal;
	}

	public String getElGroup() {
		return elGroup;
	}

	public void setElGroup(String elGroup) {
		this.elGroup = elGroup;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(String hyperlink) {
		this.hyperlink = hyperlink;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public boolean isNotCountInSummary() {
		return notCountInSummary;
	}

	public void setNotCountInSummary(boolean notCountInSummary) {
		this.notCountInSummary = notCountInSummary;
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("exp=");
		buff.append(exp);
		// exp is always written, even when null, but val, parent and elGroup appear only when
		// non-null and non-empty; for exp "a", expVal "" and parent "p" the result is "exp=a,
		// parent=p".
		if(expVal != null && !"".equals(expVal)){
			buff.append(", ");
			buff.append("val=");
			buff.append(expVal);
		}
		if(parent != null && !"".equals(parent)){
			buff.append(", ");
			buff.append("parent=");
			buff.append(parent);
		}
		if(elGroup != null && !"".equals(elGroup)){
			buff.append(", ");
			buff.append("elGroup=");
			buff.append(elGroup);
		}
		return buff.toString();
	}

	/**
	 * The item has an empty exp, takes its value from the "pageColumn.title" message, and uses
	 * columnTitle as both group element and parent.
	 */
	public static ObjectForSubreport getPageColumnObj(String columnTitle){
		ObjectForSubreport summObj = new ObjectForSubreport();
		summObj.setExp("");
		summObj.setExpVal(Messages.getString(ObjectForSubreport.class, "pageColumn.title"));
		summObj.setElGroup(columnTitle);
		summObj.setParent(columnTitle);
		return summObj;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String colName) {
		this.columnName = colName;
	}

	public String getSubreportName() {
		return subreportName;
	}

	public BaseSubreportDataSource getSubreportDS() {
		return subreportDS;
	}

	public void setSubreportDS(BaseSubreportDataSource ds) {
		this.subreportDS = ds;
	}

	public void setSubreportName(String reportName) {
		this.subreportName = reportName;
	}
}
