package com.ez.java.project.graphs.callGraph.java.nodes;

/**
 * A call of a method, made in a class (the current class) at a line; it leads to the method it
 * calls when the repository resolved it.
 */
public class MethodCallNode extends CallNode {

	private final String crClsName;
	private final String clsName;
	private final String name;
	private final Integer exprId;
	private final int line;

	/**
	 * @param crClsName the class the call is made in
	 * @param clsName the class of the called method, null when unresolved
	 * @param exprId the repository id of the call's expression
	 */
	public MethodCallNode(String crClsName, String clsName, String name, Integer exprId, int line) {
		this.crClsName = crClsName;
		this.clsName = clsName;
		this.name = name;
		this.exprId = exprId;
		this.line = line;
	}

	public String getCrClsName() {
		return crClsName;
	}

	public String getClsName() {
		return clsName;
	}

	public String getName() {
		return name;
	}

	public Integer getExprId() {
		return exprId;
	}

	public int getLine() {
		return line;
	}

	@Override
	public String getLabel() {
		return name + "() : " + line; //$NON-NLS-1$
	}
}
