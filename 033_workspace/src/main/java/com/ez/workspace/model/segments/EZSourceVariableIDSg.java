/*
 * Identifies a variable as an id segment from eleven strings fixed by the constructor: name,
 * varId, level, isField, isFiller, startRow, pic, type, ancestor, progIdReference and father.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a variable.
 */
public class EZSourceVariableIDSg extends EZSegment {

	private String name;
	private String varId;
	private String level;
	private String isField;
	private String isFiller;
	private String startRow;
	private String pic;
	private String type;
	private String ancestor;
	private String progIdReference;
	private String father;

	/**
	 * Every value arrives as a String, flags and row included. The arguments follow the field
	 * order exactly, so swapping two of them goes unnoticed.
	 */
	public EZSourceVariableIDSg(String name, String varId, String level, String isField, String isFiller, String startRow, String pic, String type, String ancestor, String progIdReference, String father) {
		this.name = name;
		this.varId = varId;
		this.level = level;
		this.isField = isField;
		this.isFiller = isFiller;
		this.startRow = startRow;
		this.pic = pic;
		this.type = type;
		this.ancestor = ancestor;
		this.progIdReference = progIdReference;
		this.father = father;
	}
}
