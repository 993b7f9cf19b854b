/*
 * Holds the numeric and string codes the model layer uses, split into separate code spaces:
 * building-block kinds, statement types, dictionary element kinds, resource types,
 * missing-component types, statement groups, inferred transaction types, parameter directions,
 * exit kinds and a few text markers. There are no methods and no state beyond these constants, so
 * other code reads each one directly. The spaces reuse the same numbers; TRANSACTION,
 * CALL_TRANSACTION, DICTIONARY_DATAELEMENT_DOMAIN, RESOURCE_PROGRAM and MISSING_PROGRAM are all 1.
 * A code therefore only has meaning together with the field it was read from. Most codes are boxed
 * Integer objects, so compare them with equals rather than ==.
 */
package com.ez.analysis.db.model;

/**
 * 
 * Class to store model specific constant values
 *
 */
public class ModelConstants {
	/**
	 * Being a static final String set from a literal, this is a compile-time constant, so classes
	 * that read it get the text inlined when they are compiled; a change here reaches them only
	 * after they are recompiled.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n\n";

	/**
	 * A field, variable or parameter gets a value from the database, either by
	 * selecting the database table, or by running a function module
	 */
	public static final Integer ORIGINAL_SRC_INFO = Integer.valueOf("0");
	/**
	 * A field, variable or parameter gets a value via variable or table
	 */
	public static final Integer PRE_SRC_INFO = Integer.valueOf("1");

	/**
	 * Building block for a transaction, also one that only has an inferred
	 * existence, e.g. from call_transaction, submit, message, etc.
	 */
	public static final Integer TRANSACTION = Integer.valueOf("1");
	/**
	 * Building block
	 */
	public static final Integer TABLE = Integer.valueOf("2");
	/**
	 * Building block
	 */
	public static final Integer VARIABLE = Integer.valueOf("3");
	/**
	 * Building block
	 */
	public static final Integer ITAB = Integer.valueOf("4");
	/**
	 * Building block
	 */
	public static final Integer FROM_TABLE = Integer.valueOf("5");
	/**
	 * Building block
	 */
	public static final Integer INTO_TABLE = Integer.valueOf("6");
	/**
	 * Building block
	 */
	public static final Integer INDEX = Integer.valueOf("7");
	/**
	 * Building block
	 */
	public static final Integer KEY = Integer.valueOf("8");
	/**
	 * Building block
	 */
	public static final Integer VALUE = Integer.valueOf("9");
	/**
	 * Building block
	 */
	public static final Integer COLUMN = Integer.valueOf("10");
	/**
	 * Building block
	 */
	public static final Integer AREA = Integer.valueOf("11");
	/**
	 * Building block
	 */
	public static final Integer WORKAREA = Integer.valueOf("12");
	/**
	 * Building block
	 */
	public static final Integer FORM_NAME = Integer.valueOf("13");
	/**
	 * Building block
	 */
	public static final Integer FUNCTION_NAME = Integer.valueOf("14");
	/**
	 * Building block
	 */
	public static final Integer DATA_NAME = Integer.valueOf("15");
	/**
	 * Building block
	 */
	public static final Integer TYPE_NAME = Integer.valueOf("16");
	/**
	 * Building block
	 */
	public static final Integer ALIAS = Integer.valueOf("17");
	/**
	 * Building block
	 */
	public static final Integer FIELD_VAR = Integer.valueOf("18");
	/**
	 * Building block
	 */
	public static final Integer NAME = Integer.valueOf("19");
	/**
	 * Building block
	 */
	public static final Integer PROGRAM_NAME = Integer.valueOf("20");
	/**
	 * Building block
	 */
	public static final Integer CLASS_NAME = Integer.valueOf("21");
	/**
	 * Building block
	 */
	public static final Integer CLASS_TYPE = Integer.valueOf("22");
	/**
	 * Building block
	 */
	public static final Integer SUPERCLASS = Integer.valueOf("23");
	/**
	 * Building block
	 */
	public static final Integer SUPERINTERF = Integer.valueOf("24");
	/**
	 * Building block
	 */
	public static final Integer CLASS_FRIEND = Integer.valueOf("25");
	
	/**
	 * Building block
	 */
	public static final Integer INFERED_TRANSACTION = Integer.valueOf("26");
	/**
	 * Building block
	 */
	public static final Integer INFERED_PROGRAM = Integer.valueOf("27");	
	/**
	 * Building block
	 */
	public static final Integer DESTINATION = Integer.valueOf("28");
	/**
	 * Building block
	 */
	public static final Integer GROUP = Integer.valueOf("29");
	/**
	 * Building block
	 */
	public static final Integer INFERED_DESTINATION = Integer.valueOf("30");
	/**
	 * Building block
	 */
	public static final Integer INFERED_GROUP = Integer.valueOf("31");
	/**
	 * Building block
	 */
	public static final Integer TYPE_GROUP_NAME = Integer.valueOf("32");
	/**
	 * Building block
	 */
	public static final Integer TYPE_LENGTH = Integer.valueOf("33");
	/**
	 * Building block
	 */
	public static final Integer PARAMETER_VAL = Integer.valueOf("34");
	/**
	 * Building block
	 */
	public static final Integer METHOD_NAME = Integer.valueOf("35");
	
	/**
	 * Building block
	 */
	public static final Integer OBJECT_NAME = Integer.valueOf("36");
	
	/**
	 * Building block
	 */
	public static final Integer ALL_FIELDS = Integer.valueOf("37");
	
	/**
	 * Building block
	 */
	public static final String ALL_FIELDS_STRING = "*";

	/**
	 * Building block
	 */
	public static final Integer SELECT_SINGLE = Integer.valueOf("38");
	
	/**
	 * Building block
	 */
	public static final String SELECT_SINGLE_STRING = "SINGLE";
	
	/**
	 * Building block
	 */
	public static final Integer SELECT_FOR_UPDATE = Integer.valueOf("39");
	
	/**
	 * Building block
	 */
	public static final String SELECT_FOR_UPDATE_STRING = "for update";
	
	/**
	 * Building block
	 */
	public static final Integer SELECT_DISTINCT = Integer.valueOf("40");
	
	/**
	 * Building block
	 */
	public static final String SELECT_DISTINCT_STRING = "distinct";	
	
	/**
	 * Building block
	 */
	public static final Integer SELECT_INTERNAL_TABLE = Integer.valueOf("41");
	
	/**
	 * Building block
	 */
	public static final String SELECT_INTERNAL_TABLE_STRING = "itable";
	
	/**
	 * Building block
	 */
	public static final Integer READ_TABLE_BINARY_SEARCH = Integer.valueOf("42");
	
	/**
	 * Building block
	 */
	public static final String READ_TABLE_BINARY_SEARCH_STRING = "BINARY SEARCH";

	/**
	 * Building block
	 */
	public static final Integer SORT_FIELD_NAME = Integer.valueOf("43");
	/**
	 * Building block
	 */
	public static final Integer MESSAGE_CLASS = Integer.valueOf("44");
	/**
	 * Building block
	 */
	public static final Integer MESSAGE_TEXT = Integer.valueOf("45");
	
	/**
	 * Building block
	 */
	public static final Integer MESSAGE_NUMBER = Integer.valueOf("46");
	
	/**
	 * Building block
	 */
	public static final Integer MESSAGE_TYPE = Integer.valueOf("47");

	/**
	 * Building block
	 */
	public static final Integer DATA_TYPE_LIKE = Integer.valueOf("48");

	/**
	 * Building block
	 */
	public static final Integer DATA_TYPE_TABLE_TYPE = Integer.valueOf("49");
	/**
	 * Building block
	 */
	public static final Integer DATA_TYPE_OCCURS = Integer.valueOf("50");
	/**
	 * Building block
	 */
	public static final Integer READ_TABLE_KEY_FIELD = Integer.valueOf("51");
	/**
	 * Building block
	 */
	public static final Integer READ_TABLE_KEY_VALUE = Integer.valueOf("52");
	/**
	 * Building block
	 */
	public static final Integer DATASET = Integer.valueOf("53");
	
	/**
	 * Statement types.
	 * From this transaction, call another transaction, without
	 * returning control
	 */
	public static final Integer CALL_TRANSACTION =
		Integer.valueOf("1");

	

	/**
	 * The statement-type codes from CALL_TRANSACTION to CLOSE_DATASET run from 1 to 143 with no
	 * gaps, and each number is used once, so a new statement type takes 144 rather than reusing a
	 * number. They overlap the building-block codes above; for example, 2 is both TABLE and
	 * LEAVE_TRANSACTION.
	 */
	public static final Integer LEAVE_TRANSACTION =
		Integer.valueOf("2");
	
	/**
	 * Integer.valueOf parses the decimal string and returns the shared cached instance for results
	 * from -128 to 127, so INSERT and the building block VARIABLE, both 3, are the very same
	 * object; neither equals nor == can tell which space a 3 came from.
	 */
	public static final Integer INSERT =
		Integer.valueOf("3");
	
	public static final Integer UPDATE =
		Integer.valueOf("4");
	
	public static final Integer DELETE_TABLE =
		Integer.valueOf("5");

	/**
	 * SELECT (6) is a statement type, while SELECT_SINGLE, SELECT_FOR_UPDATE, SELECT_DISTINCT and
	 * SELECT_INTERNAL_TABLE (38 to 41) are building-block codes, so a select statement and its
	 * modifiers use numbers from different spaces.
	 */
	public static final Integer SELECT =
		Integer.valueOf("6");
	
	/**
	 * TABLES is 7, which is also RESOURCE_DICTIONARY_TABLE and MISSING_TABLE, while the building
	 * block TABLE is 2; only the surrounding field tells these apart.
	 */
	public static final Integer TABLES =
		Integer.valueOf("7");

	public static final Integer FORM =
		Integer.valueOf("8");

	public static final Integer FUNCTION =
		Integer.valueOf("9");
	
	public static final Integer CONSTANTS =
		Integer.valueOf("10");
	
	public static final Integer DATA =
		Integer.valueOf("11");

	public static final Integer FIELD_SYMBOLS =
		Integer.valueOf("12");
	
	public static final Integer INCLUDE_DATA =
		Integer.valueOf("13");

	public static final Integer LOCAL =
		Integer.valueOf("14");
	
	public static final Integer STATICS =
		Integer.valueOf("15");
	
	public static final Integer TYPES =
		Integer.valueOf("16");

	public static final Integer IMPORT_DATA =
		Integer.valueOf("17");
	
	public static final Integer EXPORT_DATA =
		Integer.valueOf("18");

	public static final Integer FIELD =
		Integer.valueOf("19");
	
	public static final Integer INCLUDE =
		Integer.valueOf("20");
	
	/**
	 * The word program appears under several numbers: statement PROGRAM 21, building blocks
	 * PROGRAM_NAME 20 and INFERED_PROGRAM 27, and RESOURCE_PROGRAM and MISSING_PROGRAM 1. All are
	 * Integer, so picking a constant from the wrong space compiles without error and silently
	 * gives a different number.
	 */
	public static final Integer PROGRAM =
		Integer.valueOf("21");

	public static final Integer PERFORM =
		Integer.valueOf("22");
	
	public static final Integer ABAP_CLASS =
		Integer.valueOf("23");

	public static final Integer ABAP_INTERFACE =
		Integer.valueOf("24");
	
	public static final Integer METHOD =
		Integer.valueOf("25");

	public static final Integer EVENT =
		Integer.valueOf("26");
	
	public static final Integer CALL_METHOD =
		Integer.valueOf("27");
	
	public static final Integer ADD =
		Integer.valueOf("28");
	
	public static final Integer APPEND =
		Integer.valueOf("29");

	public static final Integer ASSIGNMENT =
		Integer.valueOf("30");
	
	public static final Integer AT =
		Integer.valueOf("31");
	
	public static final Integer BREAK =
		Integer.valueOf("32");

	public static final Integer CALL_DIALOG =
		Integer.valueOf("33");
	
	public static final Integer CALL_FUNCTION =
		Integer.valueOf("34");
	
	public static final Integer CALL_SCREEN =
		Integer.valueOf("35");
	
	public static final Integer CALL_SUBSCREEN =
		Integer.valueOf("36");

	public static final Integer CASE =
		Integer.valueOf("37");
	
	public static final Integer CASE_WHEN =
		Integer.valueOf("38");
	
	public static final Integer CATCH =
		Integer.valueOf("39");

	public static final Integer CHAIN =
		Integer.valueOf("40");
	
	public static final Integer CHECK_AUTHORITY =
		Integer.valueOf("41");
	
	public static final Integer CHECK =
		Integer.valueOf("42");

	public static final Integer CLEAR =
		Integer.valueOf("43");
	
	public static final Integer CLOSE_CURSOR =
		Integer.valueOf("44");
	
	public static final Integer CONDENSE =
		Integer.valueOf("45");

	public static final Integer CONTINUE =
		Integer.valueOf("46");
	
	public static final Integer CONTROLS =
		Integer.valueOf("47");
	
	public static final Integer CREATE_DATA =
		Integer.valueOf("48");

	public static final Integer CREATE_OBJECT =
		Integer.valueOf("49");
	
	public static final Integer DELETE_DATASET =
		Integer.valueOf("50");
	
	public static final Integer DELETE_REPORT =
		Integer.valueOf("51");

	public static final Integer DELETE_SCREEN =
		Integer.valueOf("52");
	
	public static final Integer DELETE_TEXTPOOL =
		Integer.valueOf("53");
	
	public static final Integer DO =
		Integer.valueOf("54");

	public static final Integer EXIT =
		Integer.valueOf("55");
	
	public static final Integer EXPORT_DYNPRO =
		Integer.valueOf("56");
	
	public static final Integer FETCH =
		Integer.valueOf("57");

	public static final Integer FORMAT =
		Integer.valueOf("58");
	
	public static final Integer FREE =
		Integer.valueOf("59");
	
	public static final Integer GEN =
		Integer.valueOf("60");

	public static final Integer GET_REPORT =
		Integer.valueOf("61");
	
	public static final Integer GET =
		Integer.valueOf("62");
	
	public static final Integer HIDE =
		Integer.valueOf("63");

	public static final Integer DELETE_CLUSTER =
		Integer.valueOf("64");
	
	/**
	 * The numbers carry no order of nesting or spelling: ELSE_IF is 65, below IF at 66, and
	 * DELETE_CLUSTER (64) sits between HIDE and ELSE_IF, so codes must not be compared by size.
	 */
	public static final Integer ELSE_IF =
		Integer.valueOf("65");
	
	public static final Integer IF =
		Integer.valueOf("66");

	public static final Integer IMPORT_DYNPRO =
		Integer.valueOf("67");
	
	public static final Integer INSERT_REPORT =
		Integer.valueOf("68");
	
	public static final Integer INSERT_TEXTPOOL =
		Integer.valueOf("69");

	public static final Integer LIST_EVENT =
		Integer.valueOf("70");
	
	public static final Integer LOOP_SCREEN =
		Integer.valueOf("71");
	
	public static final Integer LOOP =
		Integer.valueOf("72");

	public static final Integer LOOP_TABLE =
		Integer.valueOf("73");
	
	public static final Integer MACRO_CALL =
		Integer.valueOf("74");
	
	public static final Integer MACRO_DEF =
		Integer.valueOf("75");

	public static final Integer MESSAGE =
		Integer.valueOf("76");
	
	public static final Integer MODIFY_LINE =
		Integer.valueOf("77");
	
	public static final Integer MODIFY_SCREEN =
		Integer.valueOf("78");

	public static final Integer MODIFY_TABLE =
		Integer.valueOf("79");
	
	public static final Integer MODULE =
		Integer.valueOf("80");
	
	public static final Integer MOVE =
		Integer.valueOf("81");

	public static final Integer NESTED_SEL_SCREEN =
		Integer.valueOf("82");
	
	public static final Integer NEW_PAGE =
		Integer.valueOf("83");
	
	public static final Integer ON_CHANGE =
		Integer.valueOf("84");

	public static final Integer OPEN_CURSOR =
		Integer.valueOf("85");
	
	public static final Integer OPEN_DATASET =
		Integer.valueOf("86");

	
	/**
	 * PACK carries on straight after OPEN_DATASET at 87; the blank line and the tighter layout
	 * from here on do not start a new code space.
	 */
	public static final Integer PACK =
		Integer.valueOf("87");
	public static final Integer PARAMETERS =
		Integer.valueOf("88");
	public static final Integer POSITION =
		Integer.valueOf("89");
	public static final Integer PROVIDE =
		Integer.valueOf("90");
	public static final Integer RAISE =
		Integer.valueOf("91");
	public static final Integer RANGES =
		Integer.valueOf("92");
	public static final Integer READ_DATASET =
		Integer.valueOf("93");
	public static final Integer READ_LINE =
		Integer.valueOf("94");
	public static final Integer READ_REPORT =
		Integer.valueOf("95");
	/**
	 * READ_TABLE is statement 96, whereas READ_TABLE_BINARY_SEARCH, READ_TABLE_KEY_FIELD and
	 * READ_TABLE_KEY_VALUE are building blocks 42, 51 and 52. Read as statements, 42 would be
	 * CHECK and 51 DELETE_REPORT.
	 */
	public static final Integer READ_TABLE =
		Integer.valueOf("96");
	public static final Integer READ_TEXTPOOL =
		Integer.valueOf("97");
	public static final Integer REFRESH =
		Integer.valueOf("98");
	public static final Integer REPLACE =
		Integer.valueOf("99");
	public static final Integer REPORT_EVENT =
		Integer.valueOf("100");
	public static final Integer SEL_SCR_BEGIN_TAB =
		Integer.valueOf("101");
	public static final Integer SEL_SCR_BEGIN_VERSION =
		Integer.valueOf("102");
	public static final Integer SEL_SCR_DYNAMIC_SEL =
		Integer.valueOf("103");
	public static final Integer SEL_SCR_FIELD_SEL =
		Integer.valueOf("104");
	public static final Integer SEL_SCR_INC_EXC =
		Integer.valueOf("105");
	public static final Integer SEL_SCREEN_BEGIN_BLOCK =
		Integer.valueOf("106");
	public static final Integer SEL_SCREEN_COMMENT =
		Integer.valueOf("107");
	public static final Integer SEL_SCREEN_EVENT =
		Integer.valueOf("108");
	public static final Integer SEL_SCREEN_FUNCKEY =
		Integer.valueOf("109");
	public static final Integer SEL_SCREEN_PUSH_BUTTON =
		Integer.valueOf("110");
	public static final Integer SEL_SCREEN_SKIP =
		Integer.valueOf("111");
	public static final Integer SEL_SCREEN_TAB =
		Integer.valueOf("112");
	public static final Integer SELECT_OPTIONS =
		Integer.valueOf("113");
	public static final Integer SELECTION_SCREEN =
		Integer.valueOf("114");
	public static final Integer SET =
		Integer.valueOf("115");
	public static final Integer SHIFT =
		Integer.valueOf("116");
	/**
	 * SIMPLE_CATCH (117) is a separate code from CATCH (39) and TRY (126).
	 */
	public static final Integer SIMPLE_CATCH =
		Integer.valueOf("117");
	public static final Integer SKIP =
		Integer.valueOf("118");
	public static final Integer SORT =
		Integer.valueOf("119");
	public static final Integer SPLIT =
		Integer.valueOf("120");
	public static final Integer STOP =
		Integer.valueOf("121");
	public static final Integer SUBMIT =
		Integer.valueOf("122");
	public static final Integer SUPPRESS_DIALOG =
		Integer.valueOf("123");
	public static final Integer TRANSFER =
		Integer.valueOf("124");
	public static final Integer TRANSLATE =
		Integer.valueOf("125");
	public static final Integer TRY =
		Integer.valueOf("126");
	public static final Integer TYPE_POOLS =
		Integer.valueOf("127");
	public static final Integer ULINE =
		Integer.valueOf("128");
	public static final Integer UNASSIGN =
		Integer.valueOf("129");
	public static final Integer UNPACK =
		Integer.valueOf("130");
	public static final Integer WHILE =
		Integer.valueOf("131");
	public static final Integer WINDOW =
		Integer.valueOf("132");
	public static final Integer WRITE =
		Integer.valueOf("133");
	public static final Integer ULINE_SEL_SCREEN =
		Integer.valueOf("134");
	public static final Integer POSITION_SEL_SCREEN =
		Integer.valueOf("135");
	/**
	 * MODULE_DEF is 136, far from MODULE at 80, whereas MACRO_CALL and MACRO_DEF sit next to each
	 * other at 74 and 75, so no arithmetic link between paired codes can be relied on.
	 */
	public static final Integer MODULE_DEF =
		Integer.valueOf("136");
	public static final Integer PROCESS_EVENT = 
		Integer.valueOf("137");
	
	public static final Integer NODES = 
		Integer.valueOf("138");
	
	public static final Integer INFOTYPES = 
		Integer.valueOf("139");
	public static final Integer TRUNCATE_DATASET = 
		Integer.valueOf("140");
	public static final Integer REJECT = 
		Integer.valueOf("141");
	public static final Integer RETURN = 
		Integer.valueOf("142");
	/**
	 * The highest statement code. Dataset statements are spread across the range: DELETE_DATASET
	 * 50, OPEN_DATASET 86, READ_DATASET 93, TRUNCATE_DATASET 140, CLOSE_DATASET 143. The building
	 * block DATASET is 53.
	 */
	public static final Integer CLOSE_DATASET = 
		Integer.valueOf("143");
	
	/**
	 * Converted to internal format (bits)
	 */
	public static final Integer DICTIONARY_DATAELEMENT_DOMAIN = Integer.valueOf("1");
	/**
	 * Only generic_type is known
	 */
	public static final Integer DICTIONARY_TABLETYPE_ELEMENTARY = Integer.valueOf("2");
	/**
	 * Only generic_type is known
	 */
	public static final Integer DICTIONARY_TABLETYPE_STRUCTURED = Integer.valueOf("3");
	/**
	 * converted to own format
	 */
	public static final Integer DICTIONARY_TABLE_FIELD = Integer.valueOf("10");
	/**
	 * converted to own format
	 */
	public static final Integer DICTIONARY_VIEW_FIELD = Integer.valueOf("11");
	/**
	 * converted to own format
	 */
	public static final Integer DICTIONARY_VIEW_TABLE = Integer.valueOf("12");
	/**
	 * converted to own format
	 */
	public static final Integer DICTIONARY_TABLE_KEY = Integer.valueOf("13");
	/**
	 * converted to own format
	 */
	public static final Integer DICTIONARY_JOIN_FIELD = Integer.valueOf("15");

	/**
	 * Names for resource types. Possible values for resource_type field in
	 * Resource table. Any new added should have at least a different hash code
	 */
	public static final Integer RESOURCE_PROGRAM = Integer.valueOf("1");
	/**
	 *	Int constant for comparison with values from db 
	 */
	public static final int RESOURCE_PROGRAM_INT_VALUE = 1;

	/**
	 * Most resource types come in pairs: a boxed Integer and an int with the same number, such as
	 * RESOURCE_INCLUDE and RESOURCE_INCLUDE_INT_VALUE, both 2. Only the int is a constant
	 * expression usable as a switch case label, and both members of a pair must change together.
	 */
	public static final Integer RESOURCE_INCLUDE = Integer.valueOf("2");
	public static final int RESOURCE_INCLUDE_INT_VALUE = 2;

	/**
	 * Integer.hashCode returns the value itself, so the distinct-hash-code rule above simply means
	 * giving every resource type a distinct number; RESOURCE_SCREEN hashes to 3.
	 */
	public static final Integer RESOURCE_SCREEN = Integer.valueOf("3");
	public static final int RESOURCE_SCREEN_INT_VALUE = 3;

	public static final Integer RESOURCE_CLASS = Integer.valueOf("4");
	public static final int RESOURCE_CLASS_INT_VALUE = 4;
	
	public static final Integer RESOURCE_FUNCTGROUP = Integer.valueOf("5");
	public static final int RESOURCE_FUNCTGROUP_INT_VALUE = 5;

	public static final Integer RESOURCE_TRANSACTION = Integer.valueOf("6");
	public static final int RESOURCE_TRANSACTION_INT_VALUE = 6;

	public static final Integer RESOURCE_DICTIONARY_TABLE = Integer.valueOf("7");
	public static final int RESOURCE_DICTIONARY_TABLE_INT_VALUE = 7;

	/**
	 * The pair is RESOURCE_DICTIONARY_STUCTURE and RESOURCE_DICTIONARY_STRUCTURE_INT_VALUE, both
	 * 8, so searching for one name will not find the other.
	 */
	public static final Integer RESOURCE_DICTIONARY_STUCTURE = Integer.valueOf("8");
	public static final int RESOURCE_DICTIONARY_STRUCTURE_INT_VALUE = 8;

	public static final Integer RESOURCE_GUI = Integer.valueOf("9");
	public static final int RESOURCE_GUI_INT_VALUE = 9;

	public static final Integer RESOURCE_MESSAGE_CLASS = Integer.valueOf("10");
	public static final int RESOURCE_MESSAGE_CLASS_INT_VALUE = 10;
	
	public static final Integer RESOURCE_FUNCT_MODULE = Integer.valueOf("11");
	public static final int RESOURCE_FUNCT_MODULE_INT_VALUE = 11;
	
	public static final Integer RESOURCE_DICTIONARY_TABLETYPE = Integer.valueOf("12");
	public static final int RESOURCE_DICTIONARY_TABLETYPE_INT_VALUE = 12;
	
	public static final Integer RESOURCE_DICTIONARY_DOMAIN = Integer.valueOf("13");
	public static final int RESOURCE_DICTIONARY_DOMAIN_INT_VALUE = 13;

	public static final Integer RESOURCE_DICTIONARY_DATAELEMENT = Integer.valueOf("14");
	public static final int RESOURCE_DICTIONARY_DATAELEMENT_INT_VALUE = 14;
	
	public static final Integer RESOURCE_RFC = Integer.valueOf("15");
	public static final int RESOURCE_RFC_INT_VALUE = 15;
	
	public static final Integer RESOURCE_TYPEGROUP = Integer.valueOf("16");
	public static final int RESOURCE_TYPEGROUP_INT_VALUE = 16;
	
	public static final Integer RESOURCE_DICTIONARY_VIEW = Integer.valueOf("17");
	public static final int RESOURCE_DICTIONARY_VIEW_INT_VALUE = 17;
	
	public static final Integer RESOURCE_CR = Integer.valueOf("18");
	public static final int RESOURCE_CR_INT_VALUE = 18;
	
	public static final Integer RESOURCE_INTERFACE = Integer.valueOf("19");
	public static final int RESOURCE_INTERFACE_INT_VALUE = 19;
	
	/**
	 * Resource codes 1 to 20 are consecutive; after this one, the values jump to 100, 40 and 300
	 * and are declared out of numeric order.
	 */
	public static final Integer RESOURCE_TABLE_CONTENT = Integer.valueOf("20");
	public static final int RESOURCE_TABLE_CONTENT_INT_VALUE = 20;	
	
	/**
	 * There is no int counterpart here, so comparing a primitive against this value unboxes it
	 * first.
	 */
	public static final Integer RESOURCE_JAVA_FILE = Integer.valueOf("100");
	
	public static final Integer RESOURCE_SP = Integer.valueOf("40");
	public static final int RESOURCE_SP_INT_VALUE = 40;
	
	/**
	 * 300 lies above the range that Integer.valueOf must cache, so another Integer of 300 is in
	 * general a different object, and only equals or intValue comparisons are reliable for this
	 * code.
	 */
	public static final Integer RESOURCE_C = Integer.valueOf("300");
	
	/**
	 * Names for missing components. Possible values for resource_type field in
	 * MissingComponent table. Any new added should have at least a different
	 * hash code
	 */
	public static final Integer MISSING_PROGRAM = Integer.valueOf("1");
	/**
	 * For codes 1 to 6, 9 and 10, the missing-component code equals the resource code of the same
	 * name; MISSING_INCLUDE and RESOURCE_INCLUDE are both 2. But 7 is MISSING_TABLE against
	 * RESOURCE_DICTIONARY_TABLE, and 8 is MISSING_FORM against a dictionary structure.
	 */
	public static final Integer MISSING_INCLUDE = Integer.valueOf("2");
	public static final Integer MISSING_SCREEN = Integer.valueOf("3");
	public static final Integer MISSING_CLASS = Integer.valueOf("4");
	public static final Integer MISSING_FUNCTGROUP = Integer.valueOf("5");
	public static final Integer MISSING_TRANSACTION = Integer.valueOf("6");
	public static final Integer MISSING_TABLE = Integer.valueOf("7");
	public static final Integer MISSING_FORM = Integer.valueOf("8");
	public static final Integer MISSING_GUI = Integer.valueOf("9");
	public static final Integer MISSING_MESSAGE_CLASS = Integer.valueOf("10");
	
	/**
	 * From 11 the two spaces diverge: 11 here is MISSING_FM_DECLARATION but resource 11 is
	 * RESOURCE_FUNCT_MODULE, and MISSING_TABLETYPE is 14 while RESOURCE_DICTIONARY_TABLETYPE is
	 * 12. A resource code can't be reused as a missing-component code without mapping it.
	 */
	public static final Integer MISSING_FM_DECLARATION = Integer.valueOf("11");
	public static final Integer MISSING_FM_DEFINITION = Integer.valueOf("12");	
	public static final Integer MISSING_MODULE = Integer.valueOf("13");	

	public static final Integer MISSING_TABLETYPE = Integer.valueOf("14");	
	public static final Integer MISSING_DOMAIN = Integer.valueOf("15");	
	public static final Integer MISSING_DATAELEMENT = Integer.valueOf("16");	
	
	public static final Integer MISSING_TYPEGROUP = Integer.valueOf("17");	
	
	public static final Integer MISSING_VIEW = Integer.valueOf("18");	
	
	/**
	 * This is the highest missing-component code, and it matches its resource counterpart again,
	 * since RESOURCE_INTERFACE is also 19.
	 */
	public static final Integer MISSING_INTERFACE = Integer.valueOf("19");	
	
	/**
	 * Results to the classification of statements in groups
	 */
	public static final Integer STMT_GROUP_FLOW = Integer.valueOf("1");
	/**
	 * The statement-group codes 1 to 5 form their own space; STMT_GROUP_TRANSACTION is 4, the same
	 * number as the statement UPDATE, so a group code must never be looked up as a statement type.
	 */
	public static final Integer STMT_GROUP_DATABASE = Integer.valueOf("2");
	public static final Integer STMT_GROUP_SCREEN = Integer.valueOf("3");
	public static final Integer STMT_GROUP_TRANSACTION = Integer.valueOf("4");
	public static final Integer STMT_GROUP_SEL_SCREEN = Integer.valueOf("5");
	/**
	 * Used for inferred transaction type
	 */
	public static final Integer DIALOG_TRANSACTION_TYPE = Integer.valueOf("0");
	/**
	 * Like the source-info and exit codes, this space starts at 0, so a zero here is
	 * DIALOG_TRANSACTION_TYPE and cannot serve to mark an unset value.
	 */
	public static final Integer REPORT_TRANSACTION_TYPE = Integer.valueOf("1");
	public static final Integer PARAMETER_TRANSACTION_TYPE = Integer.valueOf("2");
	public static final Integer OBJECT_TRANSACTION_TYPE = Integer.valueOf("3");
	public static final Integer VARIANT_TRANSACTION_TYPE = Integer.valueOf("4");

	/**
	 * Used for ParameterType
	 */
	public static final Integer PARAMETER_TYPE_IMPORTING = Integer.valueOf("1");
	/**
	 * There are four direction codes, numbered 1 to 4, and 0 has no meaning in this space;
	 * PARAMETER_TYPE_TABLES shares the number 4 with ITAB and UPDATE.
	 */
	public static final Integer PARAMETER_TYPE_EXPORTING = Integer.valueOf("2");
	public static final Integer PARAMETER_TYPE_CHANGING = Integer.valueOf("3");
	public static final Integer PARAMETER_TYPE_TABLES = Integer.valueOf("4");
	
	/**
	 * These markers are Strings, so they are matched with equals, which is case-sensitive: "PK"
	 * does not equal "pk".
	 */
	public static final String PRIMARY_KEY_TYPE = "PK";
	
	
	public static final String TABLE_VIEW = "TABLE VIEW";
	
	/**
	 * JOIN_FIELD is text, while DICTIONARY_JOIN_FIELD is the numeric code 15; neither is derived
	 * from the other.
	 */
	public static final String JOIN_FIELD = "JOIN FIELD";
	
	/**
	 * new Integer always creates a fresh object, unlike Integer.valueOf, so FORM_USEREXIT is never
	 * == to another boxed 0 such as ORIGINAL_SRC_INFO or DIALOG_TRANSACTION_TYPE; compare these
	 * exit codes with equals or intValue.
	 */
	public static final Integer FORM_USEREXIT = new Integer(0);
	/**
	 * Exit codes run 0 to 3 in declaration order. equals returns true between FUNCTION_EXIT and
	 * TRANSACTION or RESOURCE_PROGRAM, all 1, so the field a value came from must be known before
	 * it is tested.
	 */
	public static final Integer FUNCTION_EXIT = new Integer(1);
	public static final Integer FUNCTION_FIELDEXIT = new Integer(2);
	public static final Integer FUNCTION_Z = new Integer(3);
}
