package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a field of an SQL table.
 */
public class EZSourceSQLFieldTableIDSg extends EZSegment {

	private String fieldName;
	private Integer fieldId;
	private String tableName;

	public EZSourceSQLFieldTableIDSg(String fieldName, Integer fieldId, String tableName) {
		this.fieldName = fieldName;
		this.fieldId = fieldId;
		this.tableName = tableName;
	}
}
