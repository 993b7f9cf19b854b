package com.ez.mainframe.model;

import java.util.Set;
import java.util.TreeSet;

/**
 * An application of a project with the programs of it that were chosen, in name order.
 */
public class ApplicationInputNoGUI {

	private final String name;
	private final String description;
	private final Set<String> programs = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	public ApplicationInputNoGUI(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public void addProgram(String program) {
		programs.add(program);
	}

	/**
	 * @return the programs, null when the application has none
	 */
	public Set<String> getPrograms() {
		return programs.isEmpty() ? null : programs;
	}

	/**
	 * @return "name: program1, program2"
	 */
	@Override
	public String toString() {
		return name + ": " + String.join(", ", programs);
	}
}
