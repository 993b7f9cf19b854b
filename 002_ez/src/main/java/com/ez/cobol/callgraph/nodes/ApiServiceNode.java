package com.ez.cobol.callgraph.nodes;

/**
 * Node that holds the Api Service info for the CallGraphView's APIs() node.
 * 
 *
 */
public class ApiServiceNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Vendor 2003, 2017.\nUS Government Users Restricted Rights - Use, "
			+ "duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.";

	/** The name. */
	String name;

	/**
	 * Node that holds the Api Service info for the CallGraphView.
	 * 
	 * @param name Api Service name
	 * 
	 */
	public ApiServiceNode(String name) {
		// The name has no getter and is package-private, so it is readable only from within this
		// package.
		this.name = name;
	}
}
