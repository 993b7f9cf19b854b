package com.ez.analysis.mainframe.explore.data;

/**
 * The filter of an explorer table: the text typed by the user, as an SQL LIKE expression, and
 * the sort order.
 */
public interface ISQLFilter {

	void setUIText(String uiText);

	String getUIText();

	/** @return the LIKE pattern of the text */
	String getDBExpression();

	/** @return the LIKE clause of the text, "" when the text is blank */
	String getLikeExpression();

	/** @return the escape character of the LIKE pattern */
	char getEscapeChar();

	boolean isAscending();

	/** @return whether only the resources that have annotations are listed */
	boolean considerAnnotations();
}
