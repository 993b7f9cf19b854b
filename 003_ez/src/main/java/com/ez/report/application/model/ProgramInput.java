package com.ez.report.application.model;

/**
 * A program offered by a report or graph wizard: its name, program type and resource id.
 */
public class ProgramInput extends com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput {

	private static final long serialVersionUID = 1L;

	public ProgramInput(String name, Integer type, int resourceID) {
		super(name, type, resourceID);
	}
}
