package com.ez.cobol.callgraph.nodes;

import com.ez.mainframe.gui.properties.IMSSegmentPropertiesNode;

import java.util.List;

/**
 * Node that representes an IMS Database Segment.
 * 
 * 
 */
public class IMSDBSegmentNode extends IMSSegmentPropertiesNode {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private IMSDBNode dbNode;

	private List<String> fields;

	public IMSDBSegmentNode(String name, String nodeType) {
		// Name and node type go to IMSSegmentPropertiesNode. dbNode and fields stay null until
		// setDB and setFieldsList are called.
		super(name, nodeType);
	}

	/**
	 * 
	 * @param dbNode the database node of the segment
	 */
	public void setDB(IMSDBNode dbNode) {
		this.dbNode = dbNode;
	}

	/**
	 * 
	 * @return the database node of the segment
	 */
	public IMSDBNode getDB() {
		return dbNode;
	}

	/**
	 * 
	 * @param fields the list of fields
	 */
	public void setFieldsList(List<String> fields) {
		// Stores the caller's list without copying it.
		this.fields = fields;
	}

	/**
	 * 
	 * @return the list of fields
	 */
	public List<String> getFieldsList() {
		return fields;
	}
}
