/*
 * Abstract base for compile tasks. It holds a task's identity (id, parent id, name), its time
 * estimate, status and time consumed, and leaves the work itself to execute in subclasses. A
 * subclass builds its progress report through getReport, which ties the report back to this task.
 * It can also poll shouldStop during execute to end early.
 */
package com.ez.java.compiler.compiler;

import com.ez.compiler.EventReport;
import com.ez.compiler.Task;

public abstract class JavaTask implements Task {
	
	protected JavaCompiler2 compiler = null;	
	private String id = null;
	private String parentId = null;
	private String name = null;
	private long timeEst = 0;
	private int status = 0;
	private long timeConsumed = 0;
	protected EventReport report;
	
	public JavaTask(JavaCompiler2 compiler) {
		this.compiler = compiler;
	}
	
	public String getID() {
		return id;
	}
	
	public void setID(String id) {
		this.id = id;
	}
	
	public void setParentID(String parentID) {
		this.parentId = parentID;
	}
	
	public String getParentID() {
		return this.parentId;
	}			
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getTimeEstimation() {
		return this.timeEst;
	}
	
	public void setTimeEstimation(long estimation) {
		this.timeEst = estimation;		
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public long getTimeConsumed() {
		return this.timeConsumed;
	}
	
	public void setTimeConsumed(long time) {
		this.timeConsumed = time;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CompileTask [id=");
		sb.append(id);
		sb.append(", name=");
		sb.append(name);
		sb.append(", parentId=");
		sb.append(parentId);
		sb.append(", status=");
		sb.append(status);
		sb.append(", timeConsumed=");
		sb.append(timeConsumed);
		sb.append(", timeEst=");
		sb.append(timeEst);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Does the task's work; subclasses define it and may call shouldStop and getReport from within
	 * it.
	 */
	protected abstract void execute();

	/**
	 * Creates a JavaReport on the first call, binds it to this task and caches it in report. Later
	 * calls return that same object unless a subclass assigns report itself.
	 */
	protected EventReport getReport() {
		if (report == null) {
			report = new JavaReport();
			report.setTask(this);
		}
		return report;
	}

	private StopChecker stopChecker;
	public void setStopChecker(StopChecker stopChecker) {
		this.stopChecker = stopChecker;
	}
	
	/**
	 * Returns false when no checker was set, so a task runs to the end by default.
	 */
	public boolean shouldStop() {
		if (stopChecker != null)
			return stopChecker.shouldStop();
		return false;
	}
}
