package com.ez.compiler;

import java.util.List;

/**
 * The tasks a compiler plans for a session, in the order they run.
 */
public interface EvaluationReport {

	public List getTasks();

	public void addTask(Task task);
}
