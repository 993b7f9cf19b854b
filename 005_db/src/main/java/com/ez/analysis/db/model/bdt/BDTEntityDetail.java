package com.ez.analysis.db.model.bdt;

import com.ez.analysis.db.model.Base;

/**
 * A value of a BDT entity (its name, screen number, program...); the detail type is the ordinal of
 * a BDTEntityDetailType.
 */
public class BDTEntityDetail extends Base {

	/**
	 * Kinds of details. The ordinal is stored.
	 */
	public static enum BDTEntityDetailType {
		NAME, SCREEN_NUMBER, SCREEN_TITLE, DESCRIPTION, PROGRAM_NAME, APPLICATION
	}

	private Integer detailType;
	private String value;
	private BDTEntity entity;

	public BDTEntityDetail() {
	}

	public Integer getDetailType() {
		return detailType;
	}

	public void setDetailType(Integer detailType) {
		this.detailType = detailType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public BDTEntity getEntity() {
		return entity;
	}

	public void setEntity(BDTEntity entity) {
		this.entity = entity;
	}

	public String toString() {
		return detailType + "=" + value;
	}
}
