package com.ez.mainframe.model;

/**
 * Program types by the id that the project repository stores in ProgramTypeID. The names are the
 * language names of the projects' "languages" information.
 */
public enum ProgramType {
	COBOL(1), PL1(2), NATURAL(3);

	private final int programTypeId;

	private ProgramType(int programTypeId) {
		this.programTypeId = programTypeId;
	}

	public int getProgramTypeId() {
		return programTypeId;
	}
}
