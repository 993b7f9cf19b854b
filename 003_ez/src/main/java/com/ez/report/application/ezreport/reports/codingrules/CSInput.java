package com.ez.report.application.ezreport.reports.codingrules;

/**
 * A value chosen in the report wizard for an input of a coding rule.
 */
public class CSInput {

	private final String name;

	public CSInput(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
