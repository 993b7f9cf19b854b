/*
 * A mutable Task that holds an id, a parent id and a name for progress reports, with no behavior
 * beyond its accessors.
 */
package com.ez.java.compiler.compiler;

import com.ez.compiler.Task;

/**
 * A plain task that only names the work a report is about.
 */
public class CompileTask implements Task {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private String id;
	private String parentId;
	private String name;
	/**
	 * No setter exists, so getStatus returns 0 for every instance.
	 */
	private int status;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Links this task to another task's id; nothing here checks that such a task exists.
	 */
	public void setParentID(String parentID) {
		this.parentId = parentID;
	}

	public String getParentID() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}
}
