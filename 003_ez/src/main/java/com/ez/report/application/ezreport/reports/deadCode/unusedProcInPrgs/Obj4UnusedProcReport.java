/*
 * Holds one row of the unused-routine report: the program, routine, include, path, line and
 * statement count fixed at construction, with no setters. Obj4UnusedProcComparator orders rows
 * through the getters by program, include and routine name, while get(String) serves the same
 * values by column key.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs;

public class Obj4UnusedProcReport {
	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Sample Vendor\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016." +
			"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";	
	
	/**
	 * Returned by get("include_name") in place of a null include name, so that column is never
	 * null; the field and getIncludeName() still hold null.
	 */
	static final String NO_INCLUDE_VALUE = "noIncludeValue";
	
	private String programName;
	private String procName;
	private String path;
	private String includeName;
	private Integer line;
	/**
	 * Has no getter; it can be read only through get("stmtsNo") and toString().
	 */
	private Integer stmtsNo;
	
	public Obj4UnusedProcReport(String programName, String procName, String path, String includeName, Integer line, Integer stmtsNo) {
		this.programName = programName;
		this.procName = procName;
		this.path = path;
		this.includeName = includeName;
		this.line = line;
		this.stmtsNo = stmtsNo;
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public String getProcName() {
		return procName;
	}
	
	public String getPath() {
		return path;
	}
	
	public Integer getLine() {
		return line;
	}
	
	public String getIncludeName() {
		return includeName;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append(programName).append(", ");
		buf.append(procName).append(", ");
		// The include name is printed before the path, unlike the constructor's argument order;
		// null fields print as "null".
		buf.append(includeName).append(", ");
		buf.append(path).append(", ");
		buf.append(line).append(", ");
		buf.append(stmtsNo);
		buf.append("}");
		return buf.toString();
	}

	/**
	 * Get the value based on the column name.  
	 * @param key column name - String
	 * @return Object
	 */
	public Object get(String key) {
		// Keys are matched ignoring case, so "PRG_NAME" also works; an unknown key matches no
		// branch and null is returned.
		Object res = null;
		
		// careful to notice the difference in names between the methods (get) and value returned 
		if (key.equalsIgnoreCase("prg_name")) {
			res = this.programName;
		} else if (key.equalsIgnoreCase("proc_name")) {
			res = this.procName;
		} else if (key.equalsIgnoreCase("path")) {
			res = this.path;
		} else if (key.equalsIgnoreCase("include_name")) {
			res = (this.includeName == null) ? NO_INCLUDE_VALUE : this.includeName;
		} else if (key.equalsIgnoreCase("line")) {
			res = this.line;
		} else if (key.equalsIgnoreCase("stmtsNo")) {
			res = this.stmtsNo;
		}
		return res;
	}
}
