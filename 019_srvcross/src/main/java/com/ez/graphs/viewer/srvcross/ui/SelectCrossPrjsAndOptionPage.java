package com.ez.graphs.viewer.srvcross.ui;

/**
 * Wizard page of the cross applications call graph with the direction and level limit; it owns the
 * texts of the direction group.
 */
public class SelectCrossPrjsAndOptionPage extends CrossOptionPage {

	public SelectCrossPrjsAndOptionPage(String pageName) {
		super(pageName);
	}
}
