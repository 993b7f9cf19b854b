/*
 * Holds one row of text for a subreport data source: left, middle and right expressions, two value
 * expressions, a fourth field, a group element and its parent, left and right hyperlinks and
 * anchors, a column name, and a nested data source with its name. The constructors fill two, three
 * or four of the expression fields, and everything else is set through setters. Getters for cell
 * text pass the stored value through Utils.getEscapeTextFor on every read, so the fields keep the
 * raw text as set. Parent, hyperlink, anchor, nested data source and subreport name come back as
 * stored. Data sources in this package read the current item through these getters, for example
 * col1Value through getLeftExpresion in SC3TableDataSource.
 */
package com.ez.reports.core.generic;

import com.ez.reports.core.utils.Utils;

/**
 * Data item for subreport data sources
 * see BaseSubreportDataSource for description
 *
 */
public class Object4TestReport {
	
	/**
	 * Constant for module Copyright
	 */
	public final static String COPYRIGHT =
		(new StringBuffer()).append("\n\n").
							 append("Licensed Materials - Property of IBM\n").
							 append("5737-B16\n").
							 append("\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n").
							 append("US Government Users Restricted Rights - Use, duplication or disclosure\n").
							 append("restricted by GSA ADP Schedule Contract with IBM Corp.\n\n").
							 toString();

	private String leftExpresion;
	private String middleExpresion;
	private String rightExpresion;
	private String elementFromGroup;//group
	private String parentElement;
	private String leftValueExpresion;
	private String rightValueExpresion;
	private String fourthField;
	private String leftHyperlink;
	private String leftAnchor;
	private String rightHyperlink;
	private String rightAnchor;
	private String columnName;
	private BaseSubreportDataSource subreportDS;
	private String subreportName;
	
	public Object4TestReport(){
		
	}
	
	/**
	 * Leaves middleExpresion and elementFromGroup null, so their getters get null to escape.
	 */
	public Object4TestReport(String leftExp, String rightExp){
		this.leftExpresion = leftExp;
		this.rightExpresion = rightExp;
	}
	
	public Object4TestReport(String leftExp, String middleExp, String rightExp){
		this.leftExpresion = leftExp;
		this.middleExpresion = middleExp;
		this.rightExpresion = rightExp;
	}
	
	/**
	 * The fourth argument fills elementFromGroup, not fourthField; fourthField is set only through
	 * setFourthField.
	 */
	public Object4TestReport(String leftExp, String middleExp, String rightExp, String elemGroup){
		this.leftExpresion = leftExp;
		this.middleExpresion = middleExp;
		this.rightExpresion = rightExp;
		this.elementFromGroup = elemGroup;
	}
	/**
	 * @return the leftExpresion
	 */
	public String getLeftExpresion() {
		// The escaping happens here and not in the setter, so setting and then getting a value
		// does not return the same string when escaping changes it.
		return Utils.getEscapeTextFor(leftExpresion);
	}
	/**
	 * @return the middleExpresion
	 */
	public String getMiddleExpresion() {
		return Utils.getEscapeTextFor(middleExpresion);
	}
	/**
	 * @return the rightExpresion
	 */
	public String getRightExpresion() {
		return Utils.getEscapeTextFor(rightExpresion);
	}
	public String getElementFromGroup() {
		return Utils.getEscapeTextFor(elementFromGroup);
	}
	/**
	 * Reads the same field as getParentElement, and neither getter escapes it.
	 */
	public String getParentElementFromGroup() {
		return parentElement;
	}
	public void setParentElement(String parentElement) {
		this.parentElement = parentElement;
	}
	/**
	 * @return the leftValueExpresion
	 */
	public String getLeftValueExpresion() {
		return Utils.getEscapeTextFor(leftValueExpresion);
	}
	/**
	 * @return the rightValueExpresion
	 */
	public String getRightValueExpresion() {
		return Utils.getEscapeTextFor(rightValueExpresion);
	}
	/**
	 * @param leftValueExpresion the leftValueExpresion to set
	 */
	public void setLeftValueExpresion(String leftValueExpresion) {
		this.leftValueExpresion = leftValueExpresion;
	}
	/**
	 * @param rightValueExpresion the rightValueExpresion to set
	 */
	public void setRightValueExpresion(String rightValueExpresion) {
		this.rightValueExpresion = rightValueExpresion;
	}

	public String getParentElement() {
		return parentElement;
	}
	
	/**
	 * @param leftExpresion the leftExpresion to set
	 */
	public void setLeftExpresion(String leftExpresion) {
		this.leftExpresion = leftExpresion;
	}
	
	/**
	 * @param middleExpresion the middleExpresion to set
	 */
	public void setMiddleExpresion(String middleExpresion) {
		this.middleExpresion = middleExpresion;
	}
	/**
	 * @param rightExpresion the rightExpresion to set
	 */
	public void setRightExpresion(String rightExpresion) {
		this.rightExpresion = rightExpresion;
	}
	/**
	 * @param elementFromGroup the elementFromGroup to set
	 */
	public void setElementFromGroup(String elementFromGroup) {
		this.elementFromGroup = elementFromGroup;
	}
	
	/**
	 * @return the fourthField
	 */
	public String getFourthField() {
		return Utils.getEscapeTextFor(fourthField);
	}
	
	/**
	 * @param fourthField the fourthField to set
	 */
	public void setFourthField(String fourthField) {
		this.fourthField = fourthField;
	}

	/**
	 * The hyperlink and anchor getters return raw values with no escaping, unlike the expression
	 * getters.
	 */
	public String getLeftHyperlink() {
		return leftHyperlink;
	}

	public void setLeftHyperlink(String leftHyperlink) {
		this.leftHyperlink = leftHyperlink;
	}

	public String getLeftAnchor() {
		return leftAnchor;
	}

	public void setLeftAnchor(String leftAnchor) {
		this.leftAnchor = leftAnchor;
	}

	public String getRightHyperlink() {
		return rightHyperlink;
	}

	public void setRightHyperlink(String rightHyperlink) {
		this.rightHyperlink = rightHyperlink;
	}

	public String getRightAnchor() {
		return rightAnchor;
	}

	public void setRightAnchor(String rightAnchor) {
		this.rightAnchor = rightAnchor;
	}
	
	/**
	 * The setter name is spelled differently from getRightColumnName, but both use the columnName
	 * field; SC2DataSourceWithGroup reads the getter for its rightColumnName field.
	 */
	public void setRightColumName(String columnName){
		this.columnName = columnName;
	}
	
	public String getRightColumnName(){
		return Utils.getEscapeTextFor(columnName);
	}
	
	public void setSubreportDS(BaseSubreportDataSource ds){
		this.subreportDS = ds;
	}
	
	/**
	 * SC1DataSource returns this object for the Jasper field subreportDS, and getSubreportName for
	 * subreportName.
	 */
	public BaseSubreportDataSource getSubreportDS(){
		return subreportDS;
	}
	
	public String getSubreportName(){
		return this.subreportName;
	}
	
	public void setSubreportName(String subreportName){
		this.subreportName = subreportName;
	}
}
