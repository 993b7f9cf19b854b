/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the result of a layout run, the centre computed for each node.
 */
package com.tomsawyer.service;

import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.LinkedHashMap;
import java.util.Map;

public class TSServiceOutputData {

	private final Map<TSENode, double[]> centers = new LinkedHashMap<TSENode, double[]>();

	public Map<TSENode, double[]> getCenters() {
		return centers;
	}
}
