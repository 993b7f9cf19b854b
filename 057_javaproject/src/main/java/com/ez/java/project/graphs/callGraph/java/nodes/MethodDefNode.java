package com.ez.java.project.graphs.callGraph.java.nodes;

/**
 * A method (or constructor) declared in a class of the Java call graph.
 */
public class MethodDefNode extends CallNode {

	private final String clsName;
	private final String name;

	public MethodDefNode(String clsName, String name) {
		this.clsName = clsName;
		this.name = name;
	}

	public String getClsName() {
		return clsName;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return clsName.substring(clsName.lastIndexOf('.') + 1) + "." + name + "()"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
