package com.ez.cobol.callgraph.nodes;

import com.ez.internal.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Node that represents a second party mainframe Source.
 * 
 * 
 */
public class MainframeSourceNode {

	private String path, type;
	private List<Pair<String, String>> entries = new ArrayList<>();

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Argument order is type first, then path.
	 */
	public MainframeSourceNode(String type, String path) {
		this.type = type;
		this.path = path;
	}

	/**
	 * Entries keep insertion order and may repeat a label. Nothing here looks entries up by label.
	 */
	public void addEntry(String lbl, String value) {
		entries.add(new Pair<String, String>(lbl, value));
	}

	/**
	 * Getter for path.
	 * 
	 * @return the value for a path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Getter for TYPE.
	 * 
	 * @return the value for the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Getter for Entries.
	 * 
	 * @return the value for param entries
	 */
	public List<Pair<String, String>> getEntries() {
		// Returns the live list, so callers can add or remove entries directly.
		return entries;
	}

	/**
	 * Setter for path.
	 * 
	 * @param path the path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		// Entries are printed under the label additionalEntries.
		return "MainframeSourceNode [path=" + path +
			   ", type=" + type +
			   ", additionalEntries=" + entries + "]";
	}
}
