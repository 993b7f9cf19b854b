/*
 * Stand-in for ViewName of the PD Tools common plug-in (a host product that can't be had): the name of
 * a setting, selection criteria or option file, which the parts open as a file of a workspace project.
 */
package com.ibm.pdtools.common.ui.views;

public class ViewName {

	private final String name;

	public ViewName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
