/*
 * Stand-in for SelectionCriteria of the PD Tools dtcc plug-in (a host product that can't be had): a
 * selection criteria file of the workspace project ".dtcc", by name.
 */
package com.ibm.pdtools.dtcc.model.codecoverage;

public class SelectionCriteria {

	private final String name;

	public SelectionCriteria(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
