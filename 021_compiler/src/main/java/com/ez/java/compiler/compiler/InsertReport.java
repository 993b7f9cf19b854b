/*
 * Keeps one shared InsertReport, created on the first getInstance call with a CompileTask whose ID
 * is "default.Task" and whose name is "Insert". setTaskNameForDefault renames that task only after
 * getInstance has created the report; before that, it does nothing.
 */
package com.ez.java.compiler.compiler;

public class InsertReport extends CompilerEventReport {
		public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Examplesoft\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	private static InsertReport defaultReport = null;
	public static InsertReport getInstance(){
		if(defaultReport==null){
			defaultReport = new InsertReport();
			CompileTask task = new CompileTask();
			task.setID("default.Task");
			task.setName("Insert");
			defaultReport.setTask(task);
		}
		return defaultReport;
	}
	
	public static void setTaskNameForDefault(String name){
		if(defaultReport!=null)
			if(defaultReport.getTask()!=null)
				defaultReport.getTask().setName(name);
	}
}
