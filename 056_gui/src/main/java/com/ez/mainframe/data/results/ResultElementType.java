/*
 * Lists the kinds of element of a mainframe result tree, each paired with the label shown for it.
 * The label is fixed per constant and read through getDisplayName, while isCategory works from the
 * constant's own name rather than its label, so the two can be changed independently.
 */
package com.ez.mainframe.data.results;

/**
 * The kinds of element in a mainframe result tree, each with the name shown for it. The *_CATEGORY
 * kinds are the nodes that group elements of one kind.
 */
public enum ResultElementType {

	/**
	 * Labels are not unique: ADABAS and ADABAS_CATEGORY both show "Adabas", as DATACOM and
	 * DATACOM_CATEGORY show "Datacom", so a label cannot be mapped back to one constant.
	 */
	ADABAS("Adabas"),
	ADABAS_CATEGORY("Adabas"),
	ADABAS_DB("Adabas database"),
	ADABAS_FILE("Adabas file"),
	ADABAS_VIEW("Adabas view"),
	ASSEMBLER_CSECT("CSECT"),
	ASSEMBLER_CSECT_CATEGORY("CSECTs"),
	ASSEMBLER_ENTRY("Entry"),
	ASSEMBLER_ENTRY_CATEGORY("Entries"),
	BMS_MAP("BMS map"),
	BMS_MAP_CATEGORY("BMS maps"),
	COBOL_OR_DDCL("COBOL or DDCL element"),
	DAL("DAL"),
	DAL_CATEGORY("DALs"),
	DATACOM("Datacom"),
	DATACOM_CATEGORY("Datacom"),
	DATACOM_TABLE("Datacom table"),
	DATASET("Dataset"),
	DATASET_CATEGORY("Datasets"),
	DBI_CATEGORY("DBI tables"),
	DBI_TABLE("DBI table"),
	DDCL_ELEMENT("DDCL element"),
	DDCL_ELEMENT_FILE_NAME("DDCL element file"),
	/**
	 * Shares the label "DDCL element" with DDCL_ELEMENT; only the constant itself tells them
	 * apart.
	 */
	DDCL_ELEMENT_NAME("DDCL element"),
	DDCL_ELEMENT_TYPE_CATEGORY("DDCL elements"),
	DDCL_PROPERTY_SOURCE_INFO("DDCL property source"),
	FILE("File"),
	FILE_CATEGORY("Files"),
	IDMS_RECORD("IDMS record"),
	IDMS_RECORD_CATEGORY("IDMS records"),
	IDMS_SET("IDMS set"),
	IDMS_SET_CATEGORY("IDMS sets"),
	IMSDB_DATABASE("IMS/DB database"),
	IMSDB_DATABASE_CATEGORY("IMS/DB databases"),
	IMSDB_FAST_PATH("Fast path database"),
	IMSDB_FAST_PATH_CATEGORY("Fast path databases"),
	IMSDB_FIELD("IMS/DB field"),
	IMSDB_FILE_ACCESS("File access database"),
	IMSDB_FILE_ACCESS_CATEGORY("File access databases"),
	IMSDB_FULL_FUNCTION("Full function database"),
	IMSDB_FULL_FUNCTION_CATEGORY("Full function databases"),
	IMSDB_LOGICAL("Logical database"),
	IMSDB_LOGICAL_CATEGORY("Logical databases"),
	IMSDB_LOGICAL_SEGMENT("Logical segment"),
	IMSDB_NOT_AVAILABLE("Database of unknown type"),
	IMSDB_NOT_AVAILABLE_CATEGORY("Databases of unknown type"),
	IMSDB_SEGMENT("IMS/DB segment"),
	IMSDB_TERMINAL("IMS terminal"),
	IMSDB_TERMINAL_CATEGORY("IMS terminals"),
	INCLUDE("Include"),
	INCLUDE_CATEGORY("Includes"),
	/**
	 * Counts as a category because of its _CATEGORY suffix, although its label is not a plural
	 * kind name.
	 */
	INVOKEDBY_CATEGORY("Invoked by"),
	JCL_JOB("JCL job"),
	JCL_PROCEDURE("JCL procedure"),
	JCL_PROCEDURE_CATEGORY("JCL procedures"),
	JCL_STEP("JCL step"),
	/**
	 * LIMIT_REACHED has no _CATEGORY suffix, so isCategory is false for it.
	 */
	LIMIT_REACHED("Limit reached"),
	LOAD_MODULE("Load module"),
	LOAD_MODULE_CATEGORY("Load modules"),
	LOGICAL_NAME("Logical name"),
	MACRO("Macro"),
	MACRO_CATEGORY("Macros"),
	MQ_MANAGER("MQ queue manager"),
	MQ_MANAGER_CATEGORY("MQ queue managers"),
	MQ_QUEUE("MQ queue"),
	MQ_QUEUE_CATEGORY("MQ queues"),
	PARAGRAPH("Paragraph"),
	PARAGRAPH_CATEGORY("Paragraphs"),
	PARAMETER("Parameter"),
	PARAMETER_CATEGORY("Parameters"),
	PROCEDURE("Procedure"),
	PROCEDURE_CATEGORY("Procedures"),
	PROGRAM("Program"),
	PROGRAM_CATEGORY("Programs"),
	PROJECT_INFO("Project"),
	SCL_PROC_SYNONYM("SCL procedure synonym"),
	SCL_PROC_SYNONYM_CATEGORY("SCL procedure synonyms"),
	SCL_VARIABLE("SCL variable"),
	SCL_VARIABLE_CATEGORY("SCL variables"),
	SQL_FIELD_TABLE("SQL table field"),
	SQL_TABLE("SQL table"),
	SQL_TABLE_CATEGORY("SQL tables"),
	STEP_CATEGORY("Steps"),
	STMT_READ_WRITE_CATEGORY("Statements"),
	STMT_SOURCE_INFO("Statement"),
	STMT_TYPE("Statement type"),
	SUBROUTINE("Subroutine"),
	SUBROUTINE_CATEGORY("Subroutines"),
	UTILITY("Utility"),
	UTILITY_CATEGORY("Utilities"),
	VARIABLE("Variable"),
	VARIABLE_CATEGORY("Variables"),
	VARIABLE_SECTION_TYPE("Section");

	/**
	 * Set once by the constructor and never changed, so every use of a constant shows the same
	 * text.
	 */
	private final String displayName;

	private ResultElementType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return whether the kind groups other elements
	 */
	public boolean isCategory() {
		// Decided only by the suffix: ADABAS_CATEGORY gives true and ADABAS false, so renaming a
		// constant changes its result; the marker tells Eclipse the literal is not to be
		// translated.
		return name().endsWith("_CATEGORY"); //$NON-NLS-1$
	}
}
