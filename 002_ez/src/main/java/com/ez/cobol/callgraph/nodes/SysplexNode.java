package com.ez.cobol.callgraph.nodes;

import java.util.Set;

/**
 * Node that holds the Sysplex's info on the CallGraphView's Sysplex node.
 * 
 * 
 */
public class SysplexNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private String sysplexName;
	private Set<String> systemNames;
	private String cpcName;

	/**
	 * @return the sysplexName
	 */
	public String getSysplexName() {
		return sysplexName;
	}

	/**
	 * @return systemNames
	 */
	public Set<String> getSystemNames() {
		return systemNames;
	}

	/**
	 * @return cpcName
	 */
	public String getCpcName() {
		return cpcName;
	}

	/**
	 * 
	 * @param sysplexName
	 * @param systemName
	 * @param cpcName
	 * 
	 */
	public SysplexNode(String sysplexName, Set<String> systemName, String cpcName) {
		// The set is stored by reference, not copied, so the getter returns the caller's set. The
		// parameter systemName fills systemNames.
		this.sysplexName = sysplexName;
		this.systemNames = systemName;
		this.cpcName = cpcName;
	}
}
