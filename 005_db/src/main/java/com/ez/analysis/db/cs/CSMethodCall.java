package com.ez.analysis.db.cs;

/**
 * A call of a method found in a C# project: the statement of the class declaring the call and the
 * text of the argument looked for.
 */
public class CSMethodCall {

	private final Integer classStatementId;

	private final String argText;

	public CSMethodCall(Integer classStatementId, String argText) {
		this.classStatementId = classStatementId;
		this.argText = argText;
	}

	public Integer getClassStatementId() {
		return classStatementId;
	}

	public String getArgText() {
		return argText;
	}
}
