package com.ez.cobol.callgraph.nodes;

/**
 * Node that holds the Api info for the CallGraphView's APIs() node.
 * 
 *
 */
public class ApiNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Vendor 2003, 2017.\nUS Government Users Restricted Rights - Use, "
			+ "duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.";

	/** The name. */
	String name;

	/**
	 * Node that holds the Api info for the CallGraphView.
	 * 
	 * @param name Api name
	 * 
	 */
	public ApiNode(String name) {
		// The name is package-private and has no getter, so only classes in this package can read
		// it.
		this.name = name;
	}
}
