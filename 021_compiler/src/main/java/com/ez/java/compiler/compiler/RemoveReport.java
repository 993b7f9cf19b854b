/*
 * Progress report for a remove operation that counts total, removed and failed units. One shared
 * default report is available through getInstance.
 */
package com.ez.java.compiler.compiler;

public class RemoveReport extends CompilerEventReport {
	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n" + "\n";

	private int totalUnits = 0;
	private int removedUnits = 0;
	private int failedUnits = 0;

	public int getTotalUnits() {
		return totalUnits;
	}

	public void setTotalUnits(int units) {
		this.totalUnits = units;
	}

	public int getRemovedUnits() {
		return removedUnits;
	}

	public void setRemovedUnits(int units) {
		this.removedUnits = units;
	}

	public int getFailedUnits() {
		return failedUnits;
	}

	public void setFailedUnits(int units) {
		this.failedUnits = units;
	}
	
    private static RemoveReport defaultReport;
	
	/**
	 * Creates the shared report lazily on the first call, bound to a new CompileTask with id
	 * default.Task.remove and name Remove; each later call returns that same object.
	 */
	public static RemoveReport getInstance() {
		if (defaultReport == null) {
			defaultReport = new RemoveReport();
			CompileTask defaultTask = new CompileTask();
			defaultTask.setID("default.Task.remove");
			defaultTask.setName("Remove");
			defaultReport.setTask(defaultTask);
		}
		return defaultReport;
	}
	
	/**
	 * Renames the task of the shared default report, whichever instance it is called on. It does
	 * nothing before getInstance has created that report.
	 */
	public void setTaskNameForDefault(String name){
		if(  (defaultReport != null) && (defaultReport.getTask() != null) ){
			defaultReport.getTask().setName(name);
		}
	}
}
