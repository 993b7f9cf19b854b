/*
 * Holds the filter types of the annotation search as public static final String constants, in two
 * groups, in a class that is never instantiated.
 */
package com.ez.internal.utils;

/**
 * Filter types of the annotation search: the labels shown in the find dialog and the operands of
 * the searched expressions that the database search reads back.
 */
public class FilterConstants {

	/**
	 * Each value is both the label in the find dialog and the operand that the search reads back,
	 * so changing one text changes both uses.
	 */
	public static final String PROJECT = "Project";
	public static final String SID = "SID";
	public static final String DATABASE = "Database";
	public static final String DATE = "Date";
	public static final String AFTER_DATE = "After date";
	public static final String BEFORE_DATE = "Before date";
	public static final String VERSION = "Version";
	public static final String USER = "User";
	public static final String KEYWORD = "Keyword";
	public static final String TEXT = "Text";
	public static final String HYPERLINK = "Hyperlink";
	public static final String CODE = "Code";
	public static final String VIRTUAL = "Virtual";

	/**
	 * Some values in this group hold a space, as "Function group" and "Stored procedure" do, and
	 * CR is all capitals.
	 */
	public static final String PROGRAM = "Program";
	public static final String SCREEN = "Screen";
	public static final String TRANSACTION = "Transaction";
	public static final String FUNCTION_GROUP = "Function group";
	public static final String CLASS = "Class";
	public static final String INTERFACE = "Interface";
	public static final String STRUCTURE = "Structure";
	public static final String TABLE = "Table";
	public static final String VIEW = "View";
	public static final String CR = "CR";
	public static final String DATAELEMENT = "Data element";
	public static final String JAVA_FILE = "Java file";
	public static final String SP = "Stored procedure";
	public static final String C_FILE = "C file";

	/**
	 * The constructor is private, so only the constants are read and no instance is made.
	 */
	private FilterConstants() {
	}
}
