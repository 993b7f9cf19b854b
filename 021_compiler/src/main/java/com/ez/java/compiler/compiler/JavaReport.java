package com.ez.java.compiler.compiler;

import com.ez.compiler.CompileError;
import com.ez.compiler.EventReport;
import com.ez.compiler.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress report of one task, with the errors it collected.
 */
public class JavaReport implements EventReport {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private Task task;
	private List<CompileError> errors = new ArrayList<CompileError>();

	public void setTask(Task task) {
		this.task = task;
	}

	public Task getTask() {
		return task;
	}

	public void addError(CompileError error) {
		errors.add(error);
	}

	/**
	 * The live list, so a caller may clear it once the errors are handled.
	 */
	public List getErrors() {
		return errors;
	}
}
