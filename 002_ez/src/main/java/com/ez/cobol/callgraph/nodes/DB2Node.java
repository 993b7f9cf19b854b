/*
 * Holds the table lists of a DB2 node and re-indexes them by database name alone. The constructor
 * flattens the pair-keyed map once. The getters then read only the derived name-keyed map and name
 * set, and both stay null when the constructor receives null.
 */
package com.ez.cobol.callgraph.nodes;

import com.ez.internal.utils.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node that holds the database and table info on the CallGraphView's DB2 node.
 * 
 */
public class DB2Node {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private Map<Pair<Integer, String>, List<String>> dbTables;

	private Map<String, List<String>> tables;

	private Set<String> databases;

	public DB2Node(Map<Pair<Integer, String>, List<String>> dbTables) {
		this.dbTables = dbTables;
		if (dbTables != null) {
			
			Set<Pair<Integer, String>> dbPairs = dbTables.keySet();
			if (dbPairs != null) {
				databases = new HashSet<>();
				tables = new HashMap<>();
				for (Pair<Integer, String> pair : dbPairs) {
					
					databases.add(pair.getSecond());
					// Keys that share a name but differ in the integer overwrite each other here,
					// so only one of their table lists is kept.
					tables.put(pair.getSecond(), dbTables.get(pair));
				}
			}
		}

	}

	public Map<String, List<String>> getDbTables() {
		return tables;
	}

	public List<String> getDbTablesForDb(String db) {
		if (tables != null) {
			return tables.get(db);
		}
		return null;
	}

	public Set<String> getDatabases() {
		return databases;
	}

}
