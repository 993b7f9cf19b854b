/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): sets the options of a layout run on its input data.
 */
package com.tomsawyer.service.layout;

import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;

import java.util.List;

public class TSLayoutInputTailor {

	protected final TSEAllOptionsServiceInputData inputData;

	public TSLayoutInputTailor(TSEAllOptionsServiceInputData inputData) {
		this.inputData = inputData;
	}

	public void setGraphManager(TSEGraphManager graphManager) {
		inputData.setGraphManager(graphManager);
	}

	/**
	 * A full layout is the only operation this stand-in runs, so there is nothing to choose.
	 */
	public void setAsCurrentOperation() {
	}

	/**
	 * Keeps every node of the second list on a level below every node of the first. Orientation,
	 * distance and priority don't change the plain layering.
	 */
	public void addSeparationConstraint(List<?> first, List<?> second, int orientation, double minimumDistance, int priority) {
		inputData.addSeparation(first, second);
	}
}
