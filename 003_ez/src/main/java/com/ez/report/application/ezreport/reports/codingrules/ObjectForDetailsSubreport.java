package com.ez.report.application.ezreport.reports.codingrules;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * A row of the details of a rule: the group (affected programs or includes), the path of the source
 * and the data source of its lines.
 */
public class ObjectForDetailsSubreport {

	String groupName;

	String leftField;

	JRDataSource rightDS;
}
