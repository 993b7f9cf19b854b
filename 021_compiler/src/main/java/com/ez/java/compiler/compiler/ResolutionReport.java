/*
 * Progress report for resolving unknowns. It keeps the total, current and resolved counts set by
 * the caller, plus a log of text lines kept in the order they were added.
 */
package com.ez.java.compiler.compiler;

import java.util.ArrayList;
import java.util.List;

public class ResolutionReport extends CompilerEventReport {
	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n" + "\n";

	private int totalUnknowns = 0;
	private int numUnknowns = 0;
	private int numResolved = 0;
	
	private List<String> resolutionLog = new ArrayList<String>();

	public int getTotalUnknowns() {
		return totalUnknowns;
	}

	public void setTotalUnknowns(int unknowns) {
		this.totalUnknowns = unknowns;
	}

	public int getNumUnknowns() {
		return numUnknowns;
	}

	public void setNumUnknowns(int unknowns) {
		this.numUnknowns = unknowns;
	}
	
	public int getNumResolved() {
		return numResolved;
	}

	public void setNumResolved(int resolved) {
		this.numResolved = resolved;
	}

	/**
	 * Returns the live log list rather than a copy, so entries added later through addLog show up
	 * in it, and changes made by the caller change the report.
	 */
	public List getLog() {
		return resolutionLog;
	}

	public void addLog(String log) {
		resolutionLog.add(log);
	}	
}
