package com.ez.cobol.callgraph.nodes;

import com.ez.cobol.callgraph.internal.Messages;

/**
 * Node that holds DDName info on the CallGraphView's DDNames node.
 * 
 *
 */
public class DDNameNode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	String name;
	Boolean isDummy;
	String disposition;
	String status;
	Boolean isOverriden;
	boolean dsInJob = false;

	/**
	 * Node that holds DDName info on the CallGraphView.
	 * 
	 * @param name DDName name
	 * 
	 */
	public DDNameNode(String name) {
		// Leaves isDummy and isOverriden null and dsInJob false. Only the six-argument form fills
		// them.
		this.name = name;
	}
	
	/**
	 * Node that holds DDName info on the CallGraphView.
	 * 
	 * @param name DDName name
	 * 
	 */
	public DDNameNode(String name, Boolean isDummy, String disposition, String status, boolean isOverriden, boolean dsInJob) {
		// isOverriden arrives as a primitive and is boxed, so this form never stores null for it.
		// isDummy can still be null.
		this.name = name;
		this.isDummy = isDummy;
		this.disposition = disposition;
		this.status = status;
		this.isOverriden = isOverriden;
		this.dsInJob = dsInJob;
	}

	/**
	 * The name for the DD Section's section has to follow the string pattern.
	 * 
	 * @return the formated section name
	 */
	public String getDDSrcLbl() {
		// Looks up "dd.section.label" on every call, in the bundle tied to DDNameNode.
		return Messages.getString(DDNameNode.class, "dd.section.label");
	}

	public String getDDName() {
		return name;
	}
	
	public String getDisposition() {
		return disposition;
	}
	
	public boolean getIsDummy() {
		return Boolean.TRUE.equals(isDummy);
	}
	
	public String getStatus() {
		return status;
	}
	
	public Boolean getIsOverriden() {
		return isOverriden;
	}

	public boolean isDsInJob() {
		return dsInJob;
	}
}
