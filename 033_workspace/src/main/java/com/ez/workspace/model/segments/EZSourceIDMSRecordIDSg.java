package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an IDMS record.
 */
public class EZSourceIDMSRecordIDSg extends EZSegment {

	private String name;

	public EZSourceIDMSRecordIDSg(String name) {
		this.name = name;
	}
}
