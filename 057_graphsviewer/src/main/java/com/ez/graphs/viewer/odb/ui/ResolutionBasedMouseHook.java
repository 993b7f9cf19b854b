package com.ez.graphs.viewer.odb.ui;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.tomsawyer.graphicaldrawing.TSENode;

/**
 * Mouse hook of the graph nodes resolved in a mainframe project: the nodes that carry the vertex
 * they stand for ("VERTEX_ID") or are marked as mainframe nodes.
 */
public class ResolutionBasedMouseHook extends GraphMouseActionsHookAdapter {

	/** The id of the analysis whose graph the hook serves. */
	protected final EZEntityID analysisID;

	public ResolutionBasedMouseHook(EZEntityID analysisID) {
		this.analysisID = analysisID;
	}

	@Override
	public boolean contribute(TSENode node) {
		return node.hasAttribute("VERTEX_ID") || Boolean.TRUE.equals(node.getAttributeValue("is cobol node")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
