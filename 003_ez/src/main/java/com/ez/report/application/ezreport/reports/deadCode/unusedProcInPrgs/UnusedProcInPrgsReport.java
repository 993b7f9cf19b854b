/*
 * Sets up the unused-routines report for one project: the constructor fills the report identifier,
 * project name and all-resources flag inherited from AbstractReport, and getTitle names the
 * report. Both property-loading hooks are empty, so no settings are read from a file.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs;

import com.ez.report.application.model.AbstractReport;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnusedProcInPrgsReport extends AbstractReport {
	
	public final static String COPYRIGHT =
		"\n\nLicensed Materials - Property of Sample Vendor\n" + 
		"5737-B16\n" + 
		"\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016." +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure\n" + 
		"restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	public static final String FILTER_EXIT_PROCEDURES = "filterExitProcedures";

	private static final Logger L = LoggerFactory.getLogger(UnusedProcInPrgsReport.class);
	private static final long serialVersionUID = 1L;

	public UnusedProcInPrgsReport(String projectName, boolean selectionFlag) {
		// Fixed identifier 17 marks this report type.
		super.identifier = 17;
		super.projectName = projectName;
		// The selection flag is stored as allResources and logged at trace level.
		this.allResources = selectionFlag;
		L.trace("allSelected={}", Boolean.valueOf(this.allResources));
	}

	@Override
	public void loadPropertiesFromFile(String settingsFile) {
	}
	
	@Override
	public void loadPropertiesFromFile(File f) {
		
	}

	@Override
	public String getTitle() {
		return "UnusedRoutines";
	}
}
