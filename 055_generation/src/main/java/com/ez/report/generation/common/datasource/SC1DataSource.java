package com.ez.report.generation.common.datasource;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source of a subreport with one column over the entire width; the layout chooses the design.
 */
public class SC1DataSource extends BaseSubreportDataSource {

	private int layout = 1;

	public SC1DataSource() {
		setColumns(1);
	}

	public SC1DataSource(String title, List list) {
		super(title, list);
		setColumns(1);
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	@Override
	public JRDataSource getDataSource() {
		return this;
	}

	/**
	 * @return the design: /reports/subCols1.jasper, or /reports/subCols1-layout{n}.jasper for a
	 *         layout n other than 1
	 */
	@Override
	public String getReportName() {
		return layout == 1 ? "/reports/subCols1.jasper" : "/reports/subCols1-layout" + layout + ".jasper";
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		if ("subreportDS".equalsIgnoreCase(field.getName())) {
			return currentValue.getSubreportDS();
		}
		if ("subreportName".equalsIgnoreCase(field.getName())) {
			return currentValue.getSubreportName();
		}
		return super.getFieldValue(field);
	}
}
