/*
 * Describes the rule-based analysis report: the constructor fixes its identifier at 901 and stores
 * the project name and whether all resources are included, and getTitle always returns the same
 * text.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.report.application.model.AbstractReport;

import java.io.File;

public class ReportModel extends AbstractReport {

	public static final String COPYRIGHT = 
			"\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
	
	public static final String STANDARD_NAME =  "property standard_name";
	
	public final static String INPUT_RULES = "input rules";
	
	
	public ReportModel(String projectName, boolean allResources) {
		identifier = 901;
		this.projectName = projectName;
		this.allResources = allResources;		
	}
	

	
	@Override
	public String getTitle() {
		return "RuleBasedAnalysis";
	}

	/**
	 * Both overloads ignore the settings file, so loading properties leaves the model unchanged.
	 */
	@Override
	public void loadPropertiesFromFile(File settingsFile) {
		
	}

	@Override
	public void loadPropertiesFromFile(String settingsFile) {
	}
}
