/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the options of a hierarchical (layered) layout. Only the graph and the constant spacing
 * between nodes change the plain layout made here; the other options are accepted as they come.
 */
package com.tomsawyer.service.layout;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;

public class TSHierarchicalLayoutInputTailor extends TSLayoutInputTailor {

	public TSHierarchicalLayoutInputTailor(TSEAllOptionsServiceInputData inputData) {
		super(inputData);
	}

	public void setGraph(TSEGraph graph) {
		inputData.setGraph(graph);
	}

	public void setConstantHorizontalSpacingBetweenNodes(double spacing) {
		inputData.setHorizontalSpacing(spacing);
	}

	public void setConstantVerticalSpacingBetweenNodes(double spacing) {
		inputData.setVerticalSpacing(spacing);
	}

	public void setAsCurrentLayoutStyle() {
	}

	public void setLevelDirection(int direction) {
	}

	public void setLevelAlignment(int alignment) {
	}

	public void setOrthogonalRouting(boolean orthogonal) {
	}

	public void setKeepNodeSizes(boolean keep) {
	}

	public void setHorizontalSpacingBetweenEdges(double spacing) {
	}

	public void setVerticalSpacingBetweenEdges(double spacing) {
	}

	public void setVariableLevelSpacing(boolean variable) {
	}

	public void setProportionalVerticalSpacingBetweenNodes(double spacing) {
	}

	public void setProportionalHorizontalSpacingBetweenNodes(double spacing) {
	}
}
