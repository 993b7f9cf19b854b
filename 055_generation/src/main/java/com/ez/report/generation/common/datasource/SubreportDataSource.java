package com.ez.report.generation.common.datasource;

/**
 * A data source of a subreport that names its design; the subreport data sources of
 * {@link com.ez.reports.core.generic} under the name the report builders use.
 */
public interface SubreportDataSource extends com.ez.reports.core.generic.SubreportDataSource {
}
