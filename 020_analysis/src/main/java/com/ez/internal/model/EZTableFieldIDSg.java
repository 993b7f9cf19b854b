package com.ez.internal.model;

import com.ez.internal.id.EZSegment;

/**
 * Segment of an entity id naming a field of a dictionary table: the field and its table.
 */
public class EZTableFieldIDSg extends EZSegment {

	private final String fieldName;

	private final String parentName;

	public EZTableFieldIDSg(String fieldName, String parentName) {
		this.fieldName = fieldName;
		this.parentName = parentName;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @return the name of the table holding the field
	 */
	public String getParentName() {
		return parentName;
	}
}
