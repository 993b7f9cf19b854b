/*
 * Stand-in for GenerateReportFromOutPutWizard of the PD Tools dtcc plug-in (a host product that can't
 * be had): from the output view, generates the report again from another coverage output, as
 * GenerateReportWizard does.
 */
package com.ibm.pdtools.dtcc.ui.wizards;

public class GenerateReportFromOutPutWizard extends GenerateReportWizard {

}
