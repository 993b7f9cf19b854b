package com.ez.report.generation.common.datasource;

/**
 * One value of a subreport row (see {@link com.ez.reports.core.generic.ObjectForSubreport}).
 */
public class ObjectForSubreport extends com.ez.reports.core.generic.ObjectForSubreport {
}
