package com.ez.cobol.callgraph;

import com.ez.cobol.callgraph.analysis.internal.Messages;
import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;

/**
 * Legend entry of a kind of edge of the call graphs.
 */
public class CallgraphEdgeLegendInfo implements IGraphEdgeLegendInfo {

	/** A call, or a start, from one resource to another. */
	public static final CallgraphEdgeLegendInfo CALL = new CallgraphEdgeLegendInfo(
			Messages.getString(CallgraphEdgeLegendInfo.class, "call.label"), "/icons/legend/callEdge.png"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String label;
	private final String imagePath;

	public CallgraphEdgeLegendInfo(String label, String imagePath) {
		this.label = label;
		this.imagePath = imagePath;
	}

	@Override
	public String getLegendImagePath() {
		return imagePath;
	}

	@Override
	public String getLegendLabel() {
		return label;
	}
}
