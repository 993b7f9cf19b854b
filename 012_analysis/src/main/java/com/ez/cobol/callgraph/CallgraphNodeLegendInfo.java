package com.ez.cobol.callgraph;

import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;

/**
 * Legend entry of a type of mainframe node of the call graphs. Its images are
 * "/icons/legend/&lt;node class&gt;.png" (button legend) and ".gif" (colour box); two entries of
 * the same node class are equal.
 */
public class CallgraphNodeLegendInfo implements IGraphNodeLegendInfo {

	private final Class<?> nodeClass;
	private final String label;

	public CallgraphNodeLegendInfo(Class<?> nodeClass, String label) {
		this.nodeClass = nodeClass;
		this.label = label;
	}

	@Override
	public Class getNodeTypeClass() {
		return nodeClass;
	}

	@Override
	public String getLegendImagePath() {
		return "/icons/legend/" + nodeClass.getSimpleName() + ".png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getColorboxImagePath() {
		return "/icons/legend/" + nodeClass.getSimpleName() + ".gif"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getLegendLabel() {
		return label;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CallgraphNodeLegendInfo && ((CallgraphNodeLegendInfo) obj).nodeClass == nodeClass;
	}

	@Override
	public int hashCode() {
		return nodeClass.hashCode();
	}
}
