package com.ez.cobol.callgraph.nodes;

/**
 * The class StatementDataNode.
 *
 */
public class StatementDataNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private String dbiAccessName;

	/**
	 *
	 * @param name the DBI Access name
	 */
	public StatementDataNode(String name) {
		dbiAccessName = name;
	}

	/**
	 * Getter for the name of the DBI Access Node.
	 * 
	 * @return the value for the DBI Access node's name
	 */
	public String getDBIAccessName() {
		return dbiAccessName;
	}

	@Override
	public String toString() {
		// The prefix is DBIAccessNode, not the class name.
		return "DBIAccessNode [dbiAccessName=" + dbiAccessName + "]";
	}

}
