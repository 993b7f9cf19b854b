package com.ez.ddcl.callgraph;

import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;

/**
 * Legend entry of a type of DDCL element node; its label is the type's name (the node class name
 * without "AM"); its button legend image is "/icons/legend/am/&lt;node class&gt;.png" of the graphs
 * viewer, its colour box the mainframe call graphs' "/icons/legend/paleCyan.gif" (the graph's
 * colour box images are all read from there). Two entries of the same node class are equal.
 */
public class AMNodeLegendInfo implements IGraphNodeLegendInfo {

	private final Class<?> nodeClass;

	public AMNodeLegendInfo(Class<?> nodeClass) {
		this.nodeClass = nodeClass;
	}

	@Override
	public Class getNodeTypeClass() {
		return nodeClass;
	}

	@Override
	public String getLegendImagePath() {
		return "/icons/legend/am/" + nodeClass.getSimpleName() + ".png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getColorboxImagePath() {
		return "/icons/legend/paleCyan.gif"; //$NON-NLS-1$
	}

	@Override
	public String getLegendLabel() {
		return nodeClass.getSimpleName().replace("AM", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AMNodeLegendInfo && ((AMNodeLegendInfo) obj).nodeClass == nodeClass;
	}

	@Override
	public int hashCode() {
		return nodeClass.hashCode();
	}
}
