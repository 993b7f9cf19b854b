package com.ez.report.generation.common.model;

/**
 * A group of reports, as contributed to the report group extension point.
 */
public class ReportGroupInformation {

	private final String id;

	private final String name;

	private int position = -1;

	public ReportGroupInformation(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
