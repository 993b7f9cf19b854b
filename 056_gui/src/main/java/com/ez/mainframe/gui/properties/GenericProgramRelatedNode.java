package com.ez.mainframe.gui.properties;

/**
 * What the Properties view shows for an element related to programs that has no source of its
 * own (a utility, a load module): its name and kind.
 */
public class GenericProgramRelatedNode {

	private final String name;

	private final String type;

	public GenericProgramRelatedNode(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
