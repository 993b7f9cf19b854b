/*
 * Describes the cyclomatic complexity report: its identifier, project, title key and analysis
 * type. The identifier 50 set in the constructor is the same key used to fetch the report
 * information from the repository, so the two have to change together.
 */
package com.ez.report.application.ezreport.reports.cyclomatic;

import com.ez.internal.analysis.AnalysisType;
import com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReport;
import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportInformation;

public class CyclomaticComplexityReport extends ThresholdAbstractReport {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
            + "5737-B16\n"
            + "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

    private static final long serialVersionUID = 1L;

    public CyclomaticComplexityReport(String projectName) {
        super();
        this.identifier = 50;
        this.projectName = projectName;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ez.report.application.model.AbstractReport#getTitle()
     */
    @Override
    public String getTitle() {

        // The property must be a Boolean or absent, since any other type fails the cast. Absent or
        // false selects the full report title; true selects the summary title.
        Boolean showOnlySumm = (Boolean)getProperty("show summary only");

        if (showOnlySumm != null && showOnlySumm == true) {
            return "CyclomaticReportSummary";
        }

        return "CyclomaticReport";
    }

    protected ReportInformation getReportInformation() {
        return ReportsRepository.getReportInformation(50);
    }

    @Override
    public String getType() {
        return AnalysisType.EZSOURCE_EZREPORT_CYCLOMATIC_ANALYSIS.toString();
    }

}
