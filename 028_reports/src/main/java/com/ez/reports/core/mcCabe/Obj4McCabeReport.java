package com.ez.reports.core.mcCabe;

import com.ez.analysis.db.model.Resource;
import com.ez.report.generation.common.model.HeadingBean;

/**
 * This class is used for replacing result beans in stringTemplate For each result from DB, from type-
 * resultSet, we create a Obj4McCabeReport object
 */

public class Obj4McCabeReport {

	/**
	 * These fields are package-private because the comparator reads resourceDB and rewrites
	 * resName directly.
	 */
	Resource resourceDB;
	String resType;
	String resName;
	Integer mcCabeValue;
	String anchorName;
	String complexity;

	/**
	 * resourceDB, its type and its project are dereferenced here, so none of them may be null.
	 */
	public Obj4McCabeReport(Resource resourceDB, Integer mcCabeValue, String complexity) {
		super();
		this.resourceDB = resourceDB;
		this.resType = resourceDB.getType().getName();
		this.resName = resourceDB.getName();
		this.mcCabeValue = mcCabeValue;
		this.complexity = complexity;
		// The anchor is name(project/path), e.g. "PAY01(Billing/src/PAY01.cbl)", so two resources
		// with the same name in different places get different anchors.
		this.anchorName = this.resName
				.concat("(").concat(resourceDB.getProject().getName()).concat("/").concat(resourceDB.getPathInProject()).concat(")");
	}

	/**
	 * This metod return value for one property from this object
	 *
	 * @param property - the property that we want to get from object
	 * @return Value for the property requested
	 */
	public Object get(String property) {
		// Keys match ignoring case, and an unknown key returns null. "anchor" is escaped again on
		// every call.
		Object res = null;
		if (property.equalsIgnoreCase("type")) {
			res = this.resType;
		} else if (property.equalsIgnoreCase("name")) {
			res = this.resName;
		} else if (property.equalsIgnoreCase("mcCabeValue")) {
			res = this.mcCabeValue;
		} else if (property.equalsIgnoreCase("complexity")) {
			res = this.complexity;
		} else if (property.equalsIgnoreCase("anchor")) {
			res = HeadingBean.replaceIllegalForHiperlink(anchorName);
		}
		return res;
	}
}
