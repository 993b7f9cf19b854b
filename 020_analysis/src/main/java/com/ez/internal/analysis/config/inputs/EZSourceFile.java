package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: a file of a mainframe project, known by a logical name (the name the
 * programs use), by its physical file (a data set), or both.
 */
public class EZSourceFile extends EZObjectType {

	private String logicalName;
	private String physicalFile;

	public void setLogicalName(String logicalName) {
		this.logicalName = logicalName;
	}

	public void setPhysicalFile(String physicalFile) {
		this.physicalFile = physicalFile;
	}

	public boolean hasLogicalName() {
		return logicalName != null && !logicalName.isEmpty();
	}

	public boolean hasPhysicalFile() {
		return physicalFile != null && !physicalFile.isEmpty();
	}
}
