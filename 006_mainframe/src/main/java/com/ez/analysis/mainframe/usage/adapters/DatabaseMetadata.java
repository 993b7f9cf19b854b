/*
 * Declares the named, typed columns of usage-analysis result rows and three fixed row headers
 * built from them. Each ColumnInfo pairs a column name with a ColumnType, whose parse trims and
 * turns the cell text into an Integer, or keeps it as a String; a null cell or the text "null"
 * gives null. The three headers share the same fourteen leading columns, program then statement,
 * and differ only in their tail: the element name, five variable columns, or five IMSDB_LOGICAL
 * columns. The class only holds constants.
 */
package com.ez.analysis.mainframe.usage.adapters;

import com.ez.analysis.mainframe.db.ColumnInfo;
import com.ez.analysis.mainframe.db.ColumnType;
import com.ez.analysis.mainframe.db.RowHeaderInfo;

import java.util.Arrays;

/**
 * The columns of the results of the usage analyses, and the header of their rows: the program,
 * the statement, then the columns of the elements of the analysis.
 */
public final class DatabaseMetadata {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/**
	 * First column of all three headers. As INTEGER, a cell of " 42" parses to 42, "null" to null,
	 * and "4x" to an IllegalArgumentException reading "INTEGER value expected: 4x".
	 */
	public static final ColumnInfo PRG_ID = new ColumnInfo("ProgramID", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * STRING columns keep the cell text exactly, spaces included; only the text "null" becomes
	 * null, so a name spelled that way reads as null.
	 */
	public static final ColumnInfo PRG_NAME = new ColumnInfo("ProgramName", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * The ColumnType decides the class parse returns: Integer here, the raw String for STRING
	 * columns, so changing a type changes what readers of the row get.
	 */
	public static final ColumnInfo PRG_TYPE_ID = new ColumnInfo("ProgramTypeID", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * The four program bounds, PrgStartRow to PrgEndCol, are INTEGER and sit fourth to seventh in
	 * every header.
	 */
	public static final ColumnInfo PRG_START_ROW = new ColumnInfo("PrgStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo PRG_START_COL = new ColumnInfo("PrgStartCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo PRG_END_ROW = new ColumnInfo("PrgEndRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo PRG_END_COL = new ColumnInfo("PrgEndCol", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * PrgPath and Ancestor close the program part, eighth and ninth in each header.
	 */
	public static final ColumnInfo PRG_PATH = new ColumnInfo("PrgPath", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo PRG_ANCESTOR = new ColumnInfo("Ancestor", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * The fifteenth and last column of PROGRAM_HEADER_INFO, after the fourteen shared ones; the
	 * other two headers leave it out.
	 */
	public static final ColumnInfo ELEMENT_NAME = new ColumnInfo("ElementName", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * StatementTypeId through StmtPathStr, tenth to fourteenth, are the statement part shared by
	 * all three headers; the id is INTEGER while StatementType is STRING.
	 */
	public static final ColumnInfo STMT_TYPE_ID = new ColumnInfo("StatementTypeId", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo STMT_TYPE = new ColumnInfo("StatementType", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * bRead is INTEGER, so its cell must hold digits; text such as "true" fails to parse.
	 */
	public static final ColumnInfo STMT_bREAD = new ColumnInfo("bRead", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo STMT_START_ROW = new ColumnInfo("StmtStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo STMT_PATH_STR = new ColumnInfo("StmtPathStr", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * VarID through NameVisibility are the five columns, in this order, that make
	 * PROGRAM_VARIABLE_HEADER_INFO nineteen columns long.
	 */
	public static final ColumnInfo VAR_ID = new ColumnInfo("VarID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo VAR_NAME = new ColumnInfo("VarName", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * iLevel parses through Integer.valueOf, which takes an optional sign: "-1" gives -1 and "+3"
	 * gives 3.
	 */
	public static final ColumnInfo VAR_iLevel = new ColumnInfo("iLevel", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * VarSectionType is STRING, unlike the integer columns around it, so its values stay text.
	 */
	public static final ColumnInfo VAR_SECTION_TYPE = new ColumnInfo("VarSectionType", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo VAR_VISIBILITY = new ColumnInfo("NameVisibility", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * DDCLElemFileName is STRING and DDCLElemFileID INTEGER. A value beyond the int range, such as
	 * "2147483648", fails with IllegalArgumentException instead of wrapping.
	 */
	public static final ColumnInfo DDCL_ELEM_FILE_NAME = new ColumnInfo("DDCLElemFileName", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEM_FILE_ID = new ColumnInfo("DDCLElemFileID", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * The four DDCLElemFile bounds are INTEGER; spaces around the digits are trimmed first, so "
	 * 7 " yields 7.
	 */
	public static final ColumnInfo DDCL_ELEMENT_FILE_START_ROW = new ColumnInfo("DDCLElemFileStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEMENT_FILE_END_ROW = new ColumnInfo("DDCLElemFileEndRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEMENT_FILE_START_COL = new ColumnInfo("DDCLElemFileStartCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEMENT_FILE_END_COL = new ColumnInfo("DDCLElemFileEndCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_FILE_PATH = new ColumnInfo("DDCLFilePath", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEM_NAME = new ColumnInfo("DDCLElemName", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * DDCLElemID is INTEGER, and a blank cell trims to nothing and fails to parse, so an absent id
	 * has to arrive as null or "null".
	 */
	public static final ColumnInfo DDCL_ELEM_ID = new ColumnInfo("DDCLElemID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEM_TYPE_DESCRIPTION = new ColumnInfo("DDCLElemTypeDescription", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ELEM_TYPE_ID = new ColumnInfo("DDCLElemTypeID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_START_ROW = new ColumnInfo("DDCLStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_END_ROW = new ColumnInfo("DDCLEndRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_START_COL = new ColumnInfo("DDCLStartCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_END_COL = new ColumnInfo("DDCLEndCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PATH = new ColumnInfo("DDCLPath", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo DDCL_ALIAS = new ColumnInfo("DDCLAlias", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * The DDCLProperty name and path are STRING, while its id and four bounds are INTEGER.
	 */
	public static final ColumnInfo DDCL_PROPERTY_NAME = new ColumnInfo("DDCLPropertyName", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PROPERTY_ID = new ColumnInfo("DDCLPropertyID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PROPERTY_PATH = new ColumnInfo("DDCLPropertyPath", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PROPERTY_START_ROW = new ColumnInfo("DDCLPropertyStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PROPERTY_END_ROW = new ColumnInfo("DDCLPropertyEndRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PROPERTY_START_COL = new ColumnInfo("DDCLPropertyStartCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DDCL_PROPERTY_END_COL = new ColumnInfo("DDCLPropertyEndCol", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * IMSDBId and IMSDBType are INTEGER and IMSDBName is STRING, so the type arrives as a number,
	 * not as text.
	 */
	public static final ColumnInfo IMSDB_DB_ID = new ColumnInfo("IMSDBId", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_DB_NAME = new ColumnInfo("IMSDBName", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_DB_TYPE = new ColumnInfo("IMSDBType", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_SEGMENT_ID = new ColumnInfo("IMSDBSegmentID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_SEGMENT_NAME = new ColumnInfo("IMSDBSegmentName", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * LogicalSegmentDBID and LogicalSegmentDBName are the fifteenth and sixteenth columns of
	 * IMSDB_LOGICAL_HEADER_INFO.
	 */
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_DB_ID = new ColumnInfo("LogicalSegmentDBID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_DB_NAME = new ColumnInfo("LogicalSegmentDBName", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_DB_START_ROW = new ColumnInfo("LogicalDBStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_DB_START_COL = new ColumnInfo("LogicalDBStartCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_DB_END_ROW = new ColumnInfo("LogicalDBEndRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_DB_END_COL = new ColumnInfo("LogicalDBEndCol", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * LogicalDBPath is the seventeenth column of the logical header, placed before the segment id
	 * and name.
	 */
	public static final ColumnInfo IMSDB_LOGICAL_DB_PATH = new ColumnInfo("LogicalDBPath", ColumnType.STRING); //$NON-NLS-1$
	/**
	 * LogicalSegmentID and LogicalSegmentName end the logical header at nineteen columns.
	 */
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_ID = new ColumnInfo("LogicalSegmentID", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_NAME = new ColumnInfo("LogicalSegmentName", ColumnType.STRING); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_START_ROW = new ColumnInfo("LogicalSegmentStartRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_START_COL = new ColumnInfo("LogicalSegmentStartCol", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_END_ROW = new ColumnInfo("LogicalSegmentEndRow", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo IMSDB_LOGICAL_SEGMENT_END_COL = new ColumnInfo("LogicalSegmentEndCol", ColumnType.INTEGER); //$NON-NLS-1$
	/**
	 * The dataset generation number is INTEGER, while the member name below it is STRING.
	 */
	public static final ColumnInfo DATASET_GENERATION_NUMBER = new ColumnInfo("DatasetGenerationNumber", ColumnType.INTEGER); //$NON-NLS-1$
	public static final ColumnInfo DATASET_MEMBER_NAME = new ColumnInfo("DatasetMemberName", ColumnType.STRING); //$NON-NLS-1$

	/** The rows of the program usage analyses. */
	public static final RowHeaderInfo PROGRAM_HEADER_INFO = new RowHeaderInfo(Arrays.asList(
			PRG_ID, PRG_NAME, PRG_TYPE_ID, PRG_START_ROW, PRG_START_COL, PRG_END_ROW, PRG_END_COL, PRG_PATH,
			PRG_ANCESTOR, STMT_TYPE_ID, STMT_TYPE, STMT_bREAD, STMT_START_ROW, STMT_PATH_STR, ELEMENT_NAME));

	/** The rows of the variable usage analyses. */
	public static final RowHeaderInfo PROGRAM_VARIABLE_HEADER_INFO = new RowHeaderInfo(Arrays.asList(
			PRG_ID, PRG_NAME, PRG_TYPE_ID, PRG_START_ROW, PRG_START_COL, PRG_END_ROW, PRG_END_COL, PRG_PATH,
			PRG_ANCESTOR, STMT_TYPE_ID, STMT_TYPE, STMT_bREAD, STMT_START_ROW, STMT_PATH_STR, VAR_ID, VAR_NAME,
			VAR_iLevel, VAR_SECTION_TYPE, VAR_VISIBILITY));

	/** The rows of the IMS/DB logical usage analysis. */
	public static final RowHeaderInfo IMSDB_LOGICAL_HEADER_INFO = new RowHeaderInfo(Arrays.asList(
			PRG_ID, PRG_NAME, PRG_TYPE_ID, PRG_START_ROW, PRG_START_COL, PRG_END_ROW, PRG_END_COL, PRG_PATH,
			PRG_ANCESTOR, STMT_TYPE_ID, STMT_TYPE, STMT_bREAD, STMT_START_ROW, STMT_PATH_STR,
			IMSDB_LOGICAL_SEGMENT_DB_ID, IMSDB_LOGICAL_SEGMENT_DB_NAME, IMSDB_LOGICAL_DB_PATH,
			IMSDB_LOGICAL_SEGMENT_ID, IMSDB_LOGICAL_SEGMENT_NAME));

	/**
	 * Private and empty, because the class only holds constants and is never instantiated.
	 */
	private DatabaseMetadata() {
	}
}
