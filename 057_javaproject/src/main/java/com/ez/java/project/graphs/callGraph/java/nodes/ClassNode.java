package com.ez.java.project.graphs.callGraph.java.nodes;

/**
 * A class (or interface, enum) of the Java call graph; it leads to its methods and to the calls
 * made in it.
 */
public class ClassNode extends CallNode {

	private final String fullName;

	/**
	 * @param fullName package and name, e.g. "a.b.Foo"
	 */
	public ClassNode(String fullName) {
		this.fullName = fullName;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public String getLabel() {
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}
}
