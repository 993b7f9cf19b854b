/*
 * Keeps a session's tasks in insertion order, which the compiler's thread follows when it runs
 * them. Subtasks are ordinary entries whose parent ID names another task.
 */
package com.ez.java.compiler.compiler;

import com.ez.compiler.EvaluationReport;
import com.ez.compiler.Task;

import java.util.ArrayList;
import java.util.List;

public class JavaEvaluationReport implements EvaluationReport {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private List<Task> tasks;

	public JavaEvaluationReport() {
		tasks = new ArrayList<Task>();
	}

	/**
	 * Linear search that returns the first task whose ID matches, or null.
	 */
	private Task getTask(String id) {
		for (Task task : tasks)
			if (task.getID().equals(id))
				return task;

		return null;
	}

	/**
	 * Returns the live list, so changes made by callers show up in the report.
	 */
	public List getTasks() {
		return tasks;
	}

	public List getSubtasksFor(String parentID) {
		List<Task> subTasks = new ArrayList<Task>();
		
		for (Task task : tasks) {
			if (task.getParentID() != null && task.getParentID().equals(parentID))
				subTasks.add(task);
		}
		
		return subTasks;
	}

	public void addTask(Task task) {
		tasks.add(task);
	}

	/**
	 * The child is added only when a task with parentID already exists; otherwise the call does
	 * nothing.
	 */
	public void addSubtaskFor(String parentID, Task childTask) {
		Task parentTask = getTask(parentID);

		if (parentTask != null) {
			childTask.setParentID(parentID);
			tasks.add(childTask);
		}
	}

}
