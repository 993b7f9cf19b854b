package com.ez.mainframe.gui.properties;

/**
 * What the Properties view shows for an IMS database segment: its name and kind.
 */
public class IMSSegmentPropertiesNode extends GenericProgramRelatedNode {

	public IMSSegmentPropertiesNode(String name, String nodeType) {
		super(name, nodeType);
	}
}
