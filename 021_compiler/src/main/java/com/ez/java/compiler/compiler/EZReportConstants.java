/*
 * Supplies progress-monitor settings for the insert phases: each M_* code is a row index into
 * MONITOR, whose rows hold an Integer amount of work and a sub-title string. getWork, getName and
 * getNextSubTitle read those rows and fall back to 1 or "" when an index runs past the table.
 * fillConstants builds a map from RepConst ordinals to M_* codes, and getTypeSQLReport reads that
 * map. fillConstants must run before getTypeSQLReport, since an empty map makes every lookup
 * return 0.
 */
package com.ez.java.compiler.compiler;

import com.ez.java.compiler.rep.RepConst;

import java.util.HashMap;

public class EZReportConstants { 
		public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Examplesoft\n" +
			"5737-B16\n" +
			"\ufffd\ufffd Copyright Examplesoft 2003, 2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
		/**
		 * The M_* values run from 0 to 51 without gaps and are used directly as MONITOR row
		 * indexes, so a new code needs a MONITOR row at the same position, and reordering either
		 * side shifts every work amount and sub-title.
		 */
		public static final int M_INIT          		= 0;
		public static final int M_REMOVE        		= 1;
		public static final int M_RESOLVE       		= 2; 
		public static final int M_FILES         		= 3;
		public static final int M_METADATA      		= 4;
		public static final int M_COMMENTS      		= 5;
		public static final int M_LABELS        		= 6;		
		public static final int M_MODIFIERS     		= 7;
		public static final int M_EXPRESSIONS   		= 8;
		public static final int M_STATEMENTS    		= 9;
		public static final int M_REFERABLES    		= 10;
		public static final int M_CATCH_BLOCKS  		= 11;
		public static final int M_FILE_COMMENTS			= 12;
		public static final int M_REFERRENCES         	= 13;
		public static final int M_REF_NAMES         	= 14;
		public static final int M_BINARY_EXPR           = 15;
		public static final int M_LITERAL_EXPR          = 16;
		public static final int M_REF_ARG               = 17;
		public static final int M_ALLOC_EXPR            = 18;
		public static final int M_BLOCKS                = 19;
		public static final int M_REF_TYPE_ARG          = 20;
		public static final int M_CAST_EXPR             = 21;
		public static final int M_IOF_EXPR              = 22;
		public static final int M_UNARY_EXPR            = 23;
		public static final int M_COND_EXPR             = 24;
		public static final int M_ARRAY_VAR_INIT        = 25;
		public static final int M_ARRAY_ACCESS_EXPR     = 26;
		public static final int M_DIM_EXPR              = 27;
		public static final int M_RETURNED_OR_THROWN    = 28;
		public static final int M_LOC_STMT              = 29;
		public static final int M_EXPR_STMT             = 30;
		public static final int M_IF_STMT               = 31;
		public static final int M_LOC_VAR               = 32;
		public static final int M_DOWHILE_STMT          = 33;
		public static final int M_TRY_STMT              = 34;
		public static final int M_UPDATE_EXPR           = 35;
		public static final int M_FOR_STMT              = 36;
		public static final int M_SWITCH_STMT           = 37;
		public static final int M_CASE_BLOCKS           = 38;
		public static final int M_LABELED_STMT          = 39;
		public static final int M_STRUCTURES            = 40;
		public static final int M_FIELDS                = 41;
		public static final int M_VARIABLES             = 42;
		public static final int M_VAR_COMMENTS          = 43;
		public static final int M_FUNCTIONS             = 44;
		public static final int M_FUNC_COMMENTS         = 45;
		public static final int M_FORMAL_PARAM          = 46;
		public static final int M_EXTENSIONS            = 47;
		public static final int M_IMPLEMENTATIONS       = 48;
		public static final int M_EXCEPTIONS            = 49;
		public static final int M_STRUCT_COMMENTS		= 50;
		public static final int M_STATIC_INITIALIZERS   = 51;		
		

	public static final int UNIT_SIZE = 5;
	
	// Per monitor type (indexed by the M_* constants): amount of work and sub-title
	public static Object MONITOR[][] = {
		{30,new String("")},
		{1500,new String("")},
		{750,new String("")},		
		{5,new String("files")},
		{1525,new String("metadata")},
		{3675,new String("comments")},
		{5,new String("labels")},
		{135,new String("modifiers")},
		{500,new String("expressions")},
		{115,new String("statements")},
		{60,new String("referables")},
		{5,new String("catch blocks")},		
		{5,new String("file comments")},		
		{390,new String("references")},		
		{435,new String("reference names")},		
		{55,new String("binary expressions")},		
		{140,new String("literal expressions")},		
		{90,new String("reference arguments")},		
		{5,new String("allocation expressions")},		
		{5,new String("blocks")},		
		{5,new String("reference type arguments")},		
		{5,new String("cast expressions")},		
		{5,new String("IOF expressions")},		
		{5,new String("unary expressions")},		
		{5,new String("conditional expressions")},		
		{5,new String("array variable initializers")},		
		{5,new String("array access expressions")},		
		{5,new String("dimensional expressions")},		
		{5,new String("returned of throwns")},		
		{70,new String("local statements")},		
		{85,new String("expression statements")},		
		{15,new String("if statements")},		
		{35,new String("local variables")},		
		{5,new String("do while statements")},		
		{5,new String("try statements")},		
		{5,new String("update expressions")},		
		{5,new String("for statements")},		
		{5,new String("switch statements")},		
		{5,new String("case blocks")},		
		{5,new String("labeled statements")},		
		{5,new String("structures")},		
		{10,new String("fields")},		
		{50,new String("variables")},		
		{1100,new String("variable comments")},		
		{10,new String("functions")},
		{110,new String("function comments")},		
		{5,new String("formal parameter")},
		{5,new String("extensions")},		
		{5,new String("imlementations")},
		{5,new String("exceptions")},		
		{5,new String("structure comments")},
		{5,new String("static initializers")}
	};
	
	/**
	 * Returns column 0 of the row for type, unboxed from the Integer that the int literal in the
	 * table was autoboxed to; for example getWork(M_COMMENTS) gives 3675. Only the upper bound is
	 * checked: a type of 52 or more yields the default 1, while a negative type throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getWork(int type){
		int res = 1;
		if(type<MONITOR.length)
			res = ((Integer)MONITOR[type][0]).intValue();
		return res;
	}
	
	/**
	 * Reads column 1 of the row for type and never returns null: an index past the table or a null
	 * entry both give "". For example getName(M_FILES) gives "files", and getName(M_INIT) gives
	 * the empty sub-title stored in row 0.
	 */
	public static String getName(int type){
		String res = null;
		if(type<MONITOR.length)
			res = (String)MONITOR[type][1];
		if(res==null)
			res = "";
		return res;
	}

	
	/**
	 * Keyed by RepConst ordinals rather than enum values, so callers pass plain ints; several keys
	 * may share one M_* value, so the map cannot be inverted.
	 */
	private static HashMap<Integer, Integer> sqlIdReport = new HashMap<Integer, Integer>();
	public static void fillConstants(){
		// The isEmpty guard turns every call after the first into a no-op, so the map is filled
		// once and later calls cannot add or change entries.
		if (sqlIdReport.isEmpty()) {
			sqlIdReport.put(RepConst.INS_FILE.ordinal(), M_FILES);
			sqlIdReport.put(RepConst.INS_METADATA.ordinal(), M_METADATA);
			// Both comment insert variants report under the single M_COMMENTS row, so their
			// progress adds to the same monitor entry.
			sqlIdReport.put(RepConst.INS_COMMENT_MSSQL.ordinal(), M_COMMENTS);
			sqlIdReport.put(RepConst.INS_COMMENT_HSQL.ordinal(), M_COMMENTS);
			sqlIdReport.put(RepConst.INS_LABEL.ordinal(), M_LABELS);
			sqlIdReport.put(RepConst.INS_MODIFIERS.ordinal(), M_MODIFIERS);
			sqlIdReport.put(RepConst.INS_EXPRESSION.ordinal(), M_EXPRESSIONS);
			sqlIdReport.put(RepConst.INS_STATEMENT.ordinal(), M_STATEMENTS);
			sqlIdReport.put(RepConst.INS_REFERABLE.ordinal(), M_REFERABLES);
			sqlIdReport.put(RepConst.INS_CATCH_BLOCK.ordinal(), M_CATCH_BLOCKS);
			sqlIdReport.put(RepConst.INS_FILE_COMMENT.ordinal(), M_FILE_COMMENTS);
			sqlIdReport.put(RepConst.INS_REFERENCE.ordinal(), M_REFERRENCES);
			sqlIdReport.put(RepConst.INS_REF_NAME.ordinal(), M_REF_NAMES);
			sqlIdReport.put(RepConst.INS_BINARY_EXP.ordinal(), M_BINARY_EXPR);
			sqlIdReport.put(RepConst.INS_LITERAL_EXP.ordinal(), M_LITERAL_EXPR);
			sqlIdReport.put(RepConst.INS_REF_ARG.ordinal(), M_REF_ARG);
			sqlIdReport.put(RepConst.INS_ALLOCATION_EXP.ordinal(), M_ALLOC_EXPR);
			sqlIdReport.put(RepConst.INS_BLOCK.ordinal(), M_BLOCKS);
			sqlIdReport.put(RepConst.INS_REF_TYPE_ARG.ordinal(), M_REF_TYPE_ARG);
			sqlIdReport.put(RepConst.INS_CAST_EXP.ordinal(), M_CAST_EXPR);
			sqlIdReport.put(RepConst.INS_INSTANCE_OF_EXP.ordinal(), M_IOF_EXPR);
			sqlIdReport.put(RepConst.INS_UNARY_EXP.ordinal(), M_UNARY_EXPR);
			sqlIdReport.put(RepConst.INS_CONDITIONAL_EXP.ordinal(), M_COND_EXPR);
			sqlIdReport.put(RepConst.INS_INITIALIZER.ordinal(), M_ARRAY_VAR_INIT);
			sqlIdReport.put(RepConst.INS_ARRAY_ACCESS_EXP.ordinal(), M_ARRAY_ACCESS_EXPR);
			sqlIdReport.put(RepConst.INS_DIMENSION_EXPRESSION.ordinal(), M_DIM_EXPR);
			sqlIdReport.put(RepConst.INS_RETURN_THROW_STMT.ordinal(), M_RETURNED_OR_THROWN);
			
			sqlIdReport.put(RepConst.INS_LOCAL_STATEMENT.ordinal(), M_LOC_STMT);
			sqlIdReport.put(RepConst.INS_EXPRESSION_STMT.ordinal(), M_EXPR_STMT);
			sqlIdReport.put(RepConst.INS_IF_STMT.ordinal(), M_IF_STMT);
			sqlIdReport.put(RepConst.INS_LOCAL_VARIABLE.ordinal(), M_LOC_VAR);
			sqlIdReport.put(RepConst.INS_DO_WHILE_STMT.ordinal(), M_DOWHILE_STMT);
			sqlIdReport.put(RepConst.INS_TRY_STMT.ordinal(), M_TRY_STMT);
			sqlIdReport.put(RepConst.INS_UPDATE_EXPRESSION.ordinal(), M_UPDATE_EXPR);
			sqlIdReport.put(RepConst.INS_FOR_STMT.ordinal(), M_FOR_STMT);
			sqlIdReport.put(RepConst.INS_SWITCH_STMT.ordinal(), M_SWITCH_STMT);
			sqlIdReport.put(RepConst.INS_CASE_BLOCK.ordinal(), M_CASE_BLOCKS);
			sqlIdReport.put(RepConst.INS_LABELED_STMT.ordinal(), M_LABELED_STMT);
			
			sqlIdReport.put(RepConst.INS_STRUCTURE.ordinal(), M_STRUCTURES);
			sqlIdReport.put(RepConst.INS_FIELD.ordinal(), M_FIELDS);
			sqlIdReport.put(RepConst.INS_VARIABLE.ordinal(), M_VARIABLES);
			sqlIdReport.put(RepConst.INS_VAR_COMMENT.ordinal(), M_VAR_COMMENTS);
			sqlIdReport.put(RepConst.INS_FUNCTION.ordinal(), M_FUNCTIONS);
			sqlIdReport.put(RepConst.INS_FUNCTION_COMMENT.ordinal(), M_FUNC_COMMENTS);
			sqlIdReport.put(RepConst.INS_FORMAL_PARAMETER.ordinal(), M_FORMAL_PARAM);
			sqlIdReport.put(RepConst.INS_EXTENDS.ordinal(), M_EXTENSIONS);
			sqlIdReport.put(RepConst.INS_IMPLEMENTS.ordinal(), M_IMPLEMENTATIONS);
			sqlIdReport.put(RepConst.INS_EXCEPTION.ordinal(), M_EXCEPTIONS);
			sqlIdReport.put(RepConst.INS_STRUCT_COMMENT.ordinal(), M_STRUCT_COMMENTS);
			sqlIdReport.put(RepConst.INS_STATIC_INIT.ordinal(), M_STATIC_INITIALIZERS);
		}
	}

	/**
	 * Translates a RepConst ordinal into its M_* code; for example the ordinal of INS_FILE gives
	 * M_FILES, which is 3. An unmapped ordinal, or any ordinal before fillConstants has run, gives
	 * 0, the same value as M_INIT, so callers cannot tell a missing mapping from that code.
	 */
	public static int getTypeSQLReport(int sqlID) {
		int res = 0;
		Integer quest = sqlIdReport.get(sqlID);
		if (quest != null)
			res = quest.intValue();
		return res;
	}
	
	/**
	 * Returns the sub-title of the row after i, which can then be shown ahead of the next phase;
	 * for example i = M_FILES (3) gives "metadata". For the last row (i = 51) or beyond, i+1 fails
	 * the bound check and the result is "".
	 */
	public static String getNextSubTitle(int i) {
		String result = null;
		if (i+1<EZReportConstants.MONITOR.length)
			result = (String)EZReportConstants.MONITOR[i+1][1];
		if (result == null)
			result = new String("");
		return result;
	}
}
