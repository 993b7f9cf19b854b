package com.ez.mainframe.model;

/**
 * A statement type of the mainframe languages (MOVE, IF, CALL ...) with a count of its statements.
 */
public class StmtType {

	private final Integer id;
	private final String name;
	private int count;

	public StmtType(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getListableName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
