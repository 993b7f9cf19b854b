package com.ez.mainframe.model;

import java.util.Collection;
import java.util.Set;

/**
 * A program input of a project holding several applications, with the applications it belongs to.
 */
public class MultiAppInputNoGUI extends ProgramInputNoGUI {

	private static final long serialVersionUID = 1L;

	private final Set<String> applications;

	public MultiAppInputNoGUI(String name, Integer typeCode, Integer programID, Integer resourceID,
			Collection<Integer> childrenIDs, Set<String> applications) {
		super(name, typeCode, programID, resourceID, childrenIDs);
		this.applications = applications;
	}

	/**
	 * @return the names of the applications holding the program, null or empty for none
	 */
	public Set<String> getApplications() {
		return applications;
	}
}
