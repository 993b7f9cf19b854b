package com.ez.graphs.viewer.callgraph.programcallgraph;

import com.ez.internal.id.EZEntityID;
import com.ez.graphs.viewer.odb.ui.ResolutionBasedMouseHook;

/**
 * Mouse hook of the nodes of a mainframe program call graph.
 */
public class CallGraphMouseActionHook extends ResolutionBasedMouseHook {

	public CallGraphMouseActionHook(EZEntityID analysisID) {
		super(analysisID);
	}
}
