/*
 * Identifies an IMS/DB segment by its name and database name. The segment id is optional and stays
 * null until setSegmentID runs.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an IMS/DB segment.
 */
public class EZSourceIMSDBSegmentIDSg extends EZSegment {

	private String name;
	private String dbName;
	private Integer segmentID;

	public EZSourceIMSDBSegmentIDSg(String name, String dbName) {
		this.name = name;
		this.dbName = dbName;
	}

	public void setSegmentID(Integer segmentID) {
		this.segmentID = segmentID;
	}
}
