package com.ez.report.generation.common.datasource;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Data source of a subreport with three columns; the layout chooses the design.
 */
public class SC3DataSource extends BaseSubreportDataSource {

	private int layout = 1;

	public SC3DataSource() {
		setColumns(3);
	}

	public SC3DataSource(String title, List list) {
		super(title, list);
		setColumns(3);
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	@Override
	public JRDataSource getDataSource() {
		return this;
	}

	/**
	 * @return the design: /reports/subCols3.jasper, or /reports/subCols3-layout{n}.jasper for a
	 *         layout n other than 1
	 */
	@Override
	public String getReportName() {
		return layout == 1 ? "/reports/subCols3.jasper" : "/reports/subCols3-layout" + layout + ".jasper";
	}
}
