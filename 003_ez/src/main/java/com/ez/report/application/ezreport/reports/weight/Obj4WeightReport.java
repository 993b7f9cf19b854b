/*
 * Holds one row of a weight report and hands its fields to a report engine through get, which
 * looks them up by a case-insensitive key. Three constructors build resource rows, statement rows
 * and file-weight rows. The columnBreak key reads and updates a static flag shared by every
 * instance, so its answers depend on the order in which rows are asked.
 */
package com.ez.report.application.ezreport.reports.weight;

public class Obj4WeightReport {
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Acme Inc.\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	
    // page layout
    private static final int totalRowOnPage = 44;
    /**
     * Subtracted from the page remainder to choose the row at which the break flag flips.
     */
    private static final int rowMigrateWithSummary = 3;
    
    String resType;
    String resName;
    String stmtType;
    Integer stmt_no;
    Integer stmt_weight;
    Integer fileWeight;
    StmtTypesCount stmtTypesCount;
    /**
     * Position of this row among the statement rows, compared with the computed break row in
     * columnBreak.
     */
    int stmtIdx;
    String complexity;
    
    
    public  Obj4WeightReport(String resType, String resName, String complexity) {
    	this.resType = resType;
    	this.resName = resName;
    	this.complexity = complexity;
    	
    }
    public  Obj4WeightReport(String resType, String resName, 
    		String stmtType, Integer stmt_no, Integer stmt_weight, StmtTypesCount count, int index) {
    	this.resType = resType;
    	this.resName = resName;
    	this.stmtType = stmtType;
    	this.stmt_no = stmt_no;
    	this.stmt_weight = stmt_weight;
    	this.stmtTypesCount = count;
    	this.stmtIdx = index;
    }
    
    public  Obj4WeightReport(String resType, String resName, Integer weight, String complexity) {
    	this.resType = resType;
    	this.resName = resName;
    	this.fileWeight = weight;
    	this.complexity = complexity;
    }
    
    // shared toggle used to adjust table pagination based on the number of statements
    static Boolean oldRes = Boolean.FALSE;
    
    /**
     * Returns the field named by key, or null for an unknown key; a null key throws
     * NullPointerException.
     */
    public Object get(String key) {
        Object res = null;
        if(key.equalsIgnoreCase("type")) res = this.resType;
        if(key.equalsIgnoreCase("name")) res = this.resName;
        if(key.equalsIgnoreCase("stmtType")) res = this.stmtType;
        if(key.equalsIgnoreCase("stmt_no")) res = this.stmt_no;
        if(key.equalsIgnoreCase("stmt_weight")) res = this.stmt_weight;
        if(key.equalsIgnoreCase("fileWeight")) res = this.fileWeight;
        if(key.equalsIgnoreCase("complexity")) res = this.complexity;

        if(key.equalsIgnoreCase("stmtTypeCount")) {
        	if(this.stmtTypesCount != null) {
        		res = this.stmtTypesCount.getStmtTypesCount();
        	} else {
        		res = new Integer(0);
        	}
        }
        
        // based on the element size, toggle the column break so that
        // the summary rows stay with the table across page boundaries
        if(key.equalsIgnoreCase("columnBreak")) {
        	if(this.stmtTypesCount == null) {
        		res = oldRes;
        	} else {
        		Integer size = this.stmtTypesCount.getStmtTypesCount();
        		int row = size.intValue() % totalRowOnPage;
        		int div = size.intValue() / totalRowOnPage;
        		// Flips only when the remainder falls in the last three rows of a page, or in the
        		// first three after at least one full page. For example, size 86 gives row 42 and
        		// break row 39, while size 46 gives row 2, and row < 38 then picks 44 + 2 - 3 =
        		// 43.
        		if((row >= 41 && row < 44) || (row <= 3 && div >=1) ) {
        			int rowSumm = row - rowMigrateWithSummary;
        			int rowSummHead = totalRowOnPage + row - rowMigrateWithSummary;
        			if(row < 38) {
        				rowSumm = rowSummHead;
        			}
        			
        			// Only the row at the break index gets the inverted flag; other rows keep the
        			// current value.
        			if(this.stmtIdx == rowSumm) {
            			res = new Boolean(!oldRes);
            		} else {
            			res = oldRes;
            		}
        		} else {
        			res = oldRes;
        		}
        		// Stored back so that later rows see the flipped value, including rows with no
        		// count, which return the flag unchanged.
        		oldRes = (Boolean) res;
        	}
        }
        return res;
    }

    /**
     * Mutable holder, so one count object can be shared by several rows and changed after they are
     * created.
     */
    public static class StmtTypesCount {
    	private Integer stmtTypesCount;

		public Integer getStmtTypesCount() {
			return stmtTypesCount;
		}

		public void setStmtTypesCount(Integer stmtTypesCount) {
			this.stmtTypesCount = stmtTypesCount;
		}
    }
    
}
