package com.ez.mainframe.model;

import com.ez.common.model.BaseResourceInput;

import java.util.Collection;

/**
 * A program chosen as input of an analysis or report, outside any UI: its name, type code, program
 * and resource ids, and for complex programs (an assembler program, an SCL program) the ids of the
 * programs it holds. Ordered by name, ignoring case.
 */
public class ProgramInputNoGUI extends BaseResourceInput implements Comparable<ProgramInputNoGUI> {

	private static final long serialVersionUID = 1L;

	private final Integer programID;
	private final Integer resourceID;
	private final Collection<Integer> childrenIDs;

	public ProgramInputNoGUI(String name, Integer typeCode, Integer programID, Integer resourceID,
			Collection<Integer> childrenIDs) {
		super(name, typeCode);
		this.programID = programID;
		this.resourceID = resourceID;
		this.childrenIDs = childrenIDs;
	}

	public String getName() {
		return name;
	}

	public Integer getProgramID() {
		return programID;
	}

	public Integer getResourceID() {
		return resourceID;
	}

	/**
	 * @return the ids of the programs held, null for a simple program
	 */
	public Collection<Integer> getChildrenIDs() {
		return childrenIDs;
	}

	@Override
	public int compareTo(ProgramInputNoGUI other) {
		int ret = String.CASE_INSENSITIVE_ORDER.compare(getListableName(), other.getListableName());
		return ret != 0 ? ret : Integer.compare(programID == null ? 0 : programID, other.programID == null ? 0 : other.programID);
	}

	@Override
	public String toString() {
		return getListableName();
	}
}
