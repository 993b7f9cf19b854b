/*
 * Holds the properties of one IMS database for display. Name and access type are fixed at
 * construction. Version, RM name, PS name, password, FP index and remarks are filled in afterwards
 * through setters and read back unchanged. Any value never set stays null.
 */
package com.ez.cobol.callgraph.nodes;

/**
 * Node that holds the info on the CallGraphView's IMS node.
 * 
 * 
 */
public class IMSDBNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private String name;
	private String accessType;
	private String version;
	private String rmName;
	private String psName;
	private String passwd;
	private String fpIndex;
	private String remarks;

	/**
	 * Node that holds the IMS database's info on the CallGraphView.
	 * 
	 * 
	 */
	public IMSDBNode(String name, String accesType) {
		this.name = name;
		// The constructor parameter is spelled accesType; getType returns this value, since the
		// class has no separate type field.
		accessType = accesType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setRmName(String rmName) {
		this.rmName = rmName;
	}

	public void setPSName(String psName) {
		this.psName = psName;
	}

	public void setPass(String passwd) {
		this.passwd = passwd;
	}

	/**
	 * Stored under the shorter field name fpIndex and read back by getFPIndex.
	 */
	public void setFPIndex(String fastPathSecondaryIndex) {
		fpIndex = fastPathSecondaryIndex;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return accessType;
	}

	public String getVersion() {
		return version;
	}

	public String getRmName() {
		return rmName;
	}

	public String getPSName() {
		return psName;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getFPIndex() {
		return fpIndex;
	}

	public String getRemarks() {
		return remarks;
	}
}
