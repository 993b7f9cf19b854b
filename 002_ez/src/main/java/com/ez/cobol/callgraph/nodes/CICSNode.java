package com.ez.cobol.callgraph.nodes;

import java.util.List;

/**
 * Node that holds the parsed CICS info for the CallGraphView.
 *
 */
public class CICSNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private String cicsName;
	private List<String> list;
	private List<String> files;

	/**
	 * Keeps the list references passed in without copying, so later changes by the caller show
	 * here. Null lists stay null.
	 */
	public CICSNode(String cicsName, List<String> list, List<String> files) {
		this.cicsName = cicsName;
		this.list = list;
		this.files = files;
	}

	/**
	 * Getter for the cicsName.
	 * 
	 * @return the cicsName
	 */
	public String getCicsName() {
		return cicsName;
	}

	/**
	 * Getter for the list of TSQ names.
	 * 
	 * @return the list
	 */
	public List<String> getList() {
		return list;
	}

	/**
	 * Getter for the list of File Names concerning the CICS CallGraph node.
	 * 
	 * @return the list of File Names
	 */
	public List<String> getFiles() {
		return files;
	}

}
