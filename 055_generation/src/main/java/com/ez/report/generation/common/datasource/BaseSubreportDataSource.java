package com.ez.report.generation.common.datasource;

import java.util.List;

/**
 * Packs the objects of a list into the columns of subreport rows (see
 * {@link com.ez.reports.core.generic.BaseSubreportDataSource}).
 */
public abstract class BaseSubreportDataSource extends com.ez.reports.core.generic.BaseSubreportDataSource
		implements SubreportDataSource {

	public BaseSubreportDataSource() {
		super();
	}

	public BaseSubreportDataSource(String title, List list) {
		super(title, list);
	}
}
