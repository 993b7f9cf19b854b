/*
 * Carries one resource's cyclomatic figures for a report and hands them out by key through get.
 */
package com.ez.report.application.reports.all;

/**
 * Cyclomatic object for report
 *  
 * 
 */
public class Obj4CyclomaticReport {

	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	

	String resType;
	String resName;
	Integer cyclomaticValue;
	String complexity;
	
	public Obj4CyclomaticReport(String resType, String resName, Integer cyclomaticValue, String complexity){
		this.resType = resType;
		this.resName = resName;
		this.cyclomaticValue = cyclomaticValue;
		this.complexity = complexity;
	}
	
	/**
	 * Keys match ignoring case, and an unknown key gives null. The checks are separate ifs, but
	 * the keys differ, so at most one of them matches.
	 */
	public Object get(String key){
		Object res = null;
		if(key.equalsIgnoreCase("type")){
			res = resType;
		}
		if(key.equalsIgnoreCase("name")){
			res = resName;
		}
		if(key.equalsIgnoreCase("cyclomaticValue")){
			res = cyclomaticValue;
		}
		// The complexity label is returned only when a cyclomatic value exists; if cyclomaticValue
		// is null, the key "complexity" gives null.
		if(key.equalsIgnoreCase("complexity") && cyclomaticValue!=null){
			res = complexity;
		}
		return res;
	}
	
}
