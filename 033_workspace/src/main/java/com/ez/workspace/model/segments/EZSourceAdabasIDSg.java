/*
 * Names an Adabas object as an id segment. Only the name comes with the constructor; the view,
 * database and file names are added later by setters.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an Adabas object.
 */
public class EZSourceAdabasIDSg extends EZSegment {

	private String name;
	private String viewName;
	private String dbName;
	private String fileName;

	/**
	 * The other fields stay null until their setters run.
	 */
	public EZSourceAdabasIDSg(String name) {
		this.name = name;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
