/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): moves the nodes to the centres a layout run computed.
 */
package com.tomsawyer.interactive.service.layout.client;

import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.service.TSServiceOutputData;

import java.util.Map;

public class TSEApplyLayoutResults {

	public void apply(TSEAllOptionsServiceInputData input, TSServiceOutputData output) {
		for (Map.Entry<TSENode, double[]> center : output.getCenters().entrySet()) {
			center.getKey().setCenter(center.getValue()[0], center.getValue()[1]);
		}
	}
}
