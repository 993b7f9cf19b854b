/*
 * Holds the two subreport data sources built for the unused-programs report and hands them out by
 * key, so a single report row can feed both subreports.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedPrgs;

import com.ez.report.generation.common.datasource.BaseSubreportDataSource;

public class Obj4UnusedPrograms {

  public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Examplesoft\n" +
         "5737-B16\n" +
         "\ufffd\ufffd Copyright Examplesoft 2003, 2020.\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private BaseSubreportDataSource programDS;
	private BaseSubreportDataSource mappedDS;

	public Obj4UnusedPrograms(BaseSubreportDataSource prgDS, BaseSubreportDataSource mappedDS) {
		this.programDS = prgDS;
		this.mappedDS = mappedDS;
	}

	/**
	 * Keys are matched case-insensitively: "prg_name" gives the program list source, "tran_name"
	 * gives the mapped-transaction source, and any other key yields null.
	 */
	public Object get(String key) {
		Object res = null;
		if (key.equalsIgnoreCase("prg_name")) {
			res = programDS;
		} else	if (key.equalsIgnoreCase("tran_name")) {
			res = mappedDS;
		}
		return res;
	}

}
