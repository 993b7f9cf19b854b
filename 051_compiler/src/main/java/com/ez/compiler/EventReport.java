package com.ez.compiler;

import java.util.List;

/**
 * Progress of one task, with the errors found while it ran.
 */
public interface EventReport {

	public void setTask(Task task);

	public Task getTask();

	public void addError(CompileError error);

	public List getErrors();
}
