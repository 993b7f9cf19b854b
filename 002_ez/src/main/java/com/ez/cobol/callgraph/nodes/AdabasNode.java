package com.ez.cobol.callgraph.nodes;

import java.util.HashSet;
import java.util.Set;

/**
 * Node that holds the DB info for the CallGraphView's ADABAS(part of
 * ExternalResources so) node.
 * 
 */
public class AdabasNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * A set, so adding the same name twice keeps one entry. The order in which names were added is
	 * not kept.
	 */
	private Set<String> databases = new HashSet<>();

	/**
	 * 
	 * Node that holds the DB info on the CallGraphView's ADABAS(part of
	 * ExternalResources so) node.
	 *
	 */
	public AdabasNode() {

	}

	/**
	 * Add a Database name.
	 * 
	 * @param database the Database name
	 */
	public void addDatabase(String database) {
		databases.add(database);
	}

	/**
	 * Getter for the Database names.
	 * 
	 * @return the Database names
	 */
	public Set<String> getDatabases() {
		// Returns the live set, so changes made by callers show in this node.
		return databases;
	}
}
