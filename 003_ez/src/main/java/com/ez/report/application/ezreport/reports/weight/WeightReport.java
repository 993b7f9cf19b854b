/*
 * Defines the heuristic weight report as a threshold report tied to report number 5. It supplies
 * its title, metadata and analysis type to the base class. The constructor sets the inherited
 * identifier and project name.
 */
package com.ez.report.application.ezreport.reports.weight;

import com.ez.internal.analysis.AnalysisType;
import com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReport;
import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportInformation;

public class WeightReport extends ThresholdAbstractReport {
    public static final String COPYRIGHT = 
    		"\n\nLicensed Materials - Property of Acme Inc.\n"
    		+ "5737-B16\n"
    		+ "\ufffd\ufffd Copyright Acme Inc. 2003, 2016.\n"
    		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    		+ "restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
    private static final long serialVersionUID = 1L;
    public static final String SHOW_WEIGHTS_IN_APPENDIX = "showWeights";

    public WeightReport(String toNewProjectName) {
    	super();
    	// This must match the number passed to ReportsRepository in getReportInformation.
    	identifier = 5;
		projectName = toNewProjectName;
    }
    
    @Override
    public String getTitle() {
    	Boolean show_summ_only = (Boolean)getProperty("show summary only");
    	// A missing property counts as false, so the full report title is used.
    	return (show_summ_only != null && show_summ_only ) ? "HeuristicReportSummary" : "HeuristicReport";
    }
    
    protected ReportInformation getReportInformation() {
    	return ReportsRepository.getReportInformation(5);
    }
    

    @Override
	public String getType() {
		// The type string comes from the enum constant for weight analysis.
		return AnalysisType.EZSOURCE_EZREPORT_WEIGHT_ANALYSIS.toString();
	}

}
