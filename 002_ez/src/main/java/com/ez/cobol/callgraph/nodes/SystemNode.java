package com.ez.cobol.callgraph.nodes;

/**
 * Node that has an ability of holding both System name and CPU id of a
 * System.
 * 
 * 
 */
public class SystemNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private String systemName;
	private String cpuId;

	/**
	 * Argument order is system name, then CPU id. Both are fixed after construction, as there are
	 * no setters.
	 */
	public SystemNode(String systemName, String cpuId) {
		this.systemName = systemName;
		this.cpuId = cpuId;
	}

	/**
	 * Getter for the cpuId.
	 * 
	 * @return the cpuId
	 */
	public String getCpuId() {
		return cpuId;
	}

	/**
	 * Getter for the System Name .
	 * 
	 * @return the systemName
	 */
	public String getSystemName() {
		return systemName;
	}
}
