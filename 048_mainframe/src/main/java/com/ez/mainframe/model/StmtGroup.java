package com.ez.mainframe.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A group of statement types (flow, data, database ...), as offered for weighting.
 */
public class StmtGroup {

	private final String name;
	private final Set<StmtType> types = new LinkedHashSet<StmtType>();

	public StmtGroup(String name) {
		this.name = name;
	}

	public Set<StmtType> getTypes() {
		return types;
	}
}
