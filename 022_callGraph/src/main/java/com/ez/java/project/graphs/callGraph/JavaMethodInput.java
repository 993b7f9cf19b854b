package com.ez.java.project.graphs.callGraph;

import com.ez.workspace.analysis.dialog.filtereddialog.ProgramInput;

/**
 * A method of a Java class, as a wizard offers it: it is listed as "Class.method".
 */
public class JavaMethodInput extends ProgramInput {

	private static final long serialVersionUID = 1L;

	private final String className;

	public JavaMethodInput(String name, Integer kind, String className) {
		super(name, kind);
		this.className = className;
	}

	public void setResourceID(int id) {
		dbID = id;
	}

	@Override
	public String getListableName() {
		return className + "." + name; //$NON-NLS-1$
	}
}
