/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the options of one layout run: the graph, the spacing between nodes and the separation
 * constraints between lists of nodes.
 */
package com.tomsawyer.interactive.service;

import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;

import java.util.ArrayList;
import java.util.List;

public class TSEAllOptionsServiceInputData {

	private TSEGraphManager graphManager;
	private TSEGraph graph;
	private double horizontalSpacing = 20;
	private double verticalSpacing = 50;
	/** Pairs of node lists: every node of the second list goes below every node of the first. */
	private final List<List<?>[]> separations = new ArrayList<List<?>[]>();

	public TSEAllOptionsServiceInputData(TSEGraphManager graphManager) {
		this.graphManager = graphManager;
	}

	public TSEGraphManager getGraphManager() {
		return graphManager;
	}

	public void setGraphManager(TSEGraphManager graphManager) {
		this.graphManager = graphManager;
	}

	/**
	 * The graph to lay out: the one set by a tailor, else the one on display.
	 */
	public TSEGraph getGraph() {
		return graph != null ? graph : graphManager.getMainDisplayGraph();
	}

	public void setGraph(TSEGraph graph) {
		this.graph = graph;
	}

	public double getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(double horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public double getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(double verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void addSeparation(List<?> above, List<?> below) {
		separations.add(new List<?>[] { above, below });
	}

	public List<List<?>[]> getSeparations() {
		return separations;
	}
}
