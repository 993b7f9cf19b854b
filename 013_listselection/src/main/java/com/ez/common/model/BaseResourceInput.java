package com.ez.common.model;

import java.io.Serializable;

/**
 * A resource offered as an input: its name, its type code and, when known, its database id.
 */
public class BaseResourceInput implements BaseListable, Serializable {

	private static final long serialVersionUID = 1L;

	protected String name;

	protected Integer type;

	protected int dbID;

	public BaseResourceInput(String name) {
		this.name = name;
	}

	public BaseResourceInput(String name, Integer type) {
		this(name);
		this.type = type;
	}

	public BaseResourceInput(String name, Integer type, int dbID) {
		this(name, type);
		this.dbID = dbID;
	}

	@Override
	public String getListableName() {
		return name;
	}

	public Integer getTypeCode() {
		return type;
	}
}
