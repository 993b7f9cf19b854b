/*
 * Holds one row of up to seven text values: the constructor fills the first two, setters the rest,
 * and SC7DataSource reads the fields directly as col1Value to col7Value.
 */
package com.ez.report.generation.common.datasource;

/**
 * A row of up to seven text values, served by {@link SC7DataSource}.
 */
public class ReportRow {

	/**
	 * Package-private for SC7DataSource; any value never set stays null, so its column shows null.
	 */
	String first;
	String second;
	String third;
	String fourth;
	String fifth;
	String sixth;
	String seventh;

	public ReportRow(String s1, String s2) {
		this.first = s1;
		this.second = s2;
	}

	public void setFirstField(String value) {
		first = value;
	}

	public void setSecondField(String value) {
		second = value;
	}

	public void setThirdField(String value) {
		third = value;
	}

	public String getThirdField() {
		return third;
	}

	public void setFourthField(String value) {
		fourth = value;
	}

	public String getFourthField() {
		return fourth;
	}

	public void setFifthField(String value) {
		fifth = value;
	}

	public void setSixthField(String value) {
		sixth = value;
	}

	public void setSeventhField(String value) {
		seventh = value;
	}

	public String getSeventhField() {
		return seventh;
	}
}
