/*
 * Describes the maintainability index report. Report number 51 ties it to its entry in
 * ReportsRepository, the analysis type is the maintainability value of AnalysisType, and the title
 * key depends on a summary-only property.
 */
package com.ez.report.application.ezreport.reports.maintainabilityIndex;

import com.ez.internal.analysis.AnalysisType;
import com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReport;
import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportInformation;

public class MaintainabilityIdxReport extends ThresholdAbstractReport {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exemplar Ltd\n5737-B16\n\uFFFD\uFFFD Copyright Exemplar Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Exemplar Ltd.\n\n";
	private static final long serialVersionUID = 1L;
	public MaintainabilityIdxReport(String projectName) {
		identifier = 51;
		this.projectName = projectName;
	}

	@Override
	public String getTitle() {
		// The property holds a Boolean. When it is absent or false, the full report key is
		// returned.
		Boolean showOnlySumm =(Boolean) getProperty("show summary only");
		if (showOnlySumm != null && showOnlySumm.booleanValue())
			return "MaintainabilityIndexReportSummary"; 
		return "MaintainabilityIndexReport"; 
	}

	protected ReportInformation getReportInformation() {
		return ReportsRepository.getReportInformation(51);
	}

	@Override
	public String getType() {
		return  AnalysisType.EZSOURCE_EZREPORT_MAINTAINABILITY_ANALYSIS.toString();
	}
}
