package com.ez.cobol.callgraph.nodes;

/**
 * Node that holds the DASD Disk's info on the CallGraphView could be one of the
 * nodes appearing under DASD parent node.
 * 
 *
 */
public class DiskNode {

	/** The Constant COPYRIGHT. */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private String diskTypeName;
	private int count;

	/**
	 * Node that holds the DASD Disk's info on the CallGraphView could one of the
	 * nodes appearing under DASD parent node.
	 * 
	 * 
	 */
	public DiskNode(String diskTypeName, int count) {
		// count is stored as given, and nothing rejects zero or negative values. Neither field can
		// change after construction.
		this.diskTypeName = diskTypeName;
		this.count = count;
	}

	/**
	 * Getter for the disktype name.
	 * 
	 * @return the Disk type name
	 */
	public String getDiskTypeName() {
		return diskTypeName;
	}

	/**
	 * Getter for the count value
	 * 
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

}
