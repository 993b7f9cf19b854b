package com.ez.report.generation.common.datasource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source of a subreport with seven columns: each {@link ReportRow} of the list is one row, its
 * values served as the fields col1Value to col7Value.
 */
public class SC7DataSource extends BaseSubreportDataSource {

	/** the current row */
	protected ReportRow cValue;

	private int index = 0;

	@Override
	public boolean next() throws JRException {
		cValue = list != null && index < list.size() ? (ReportRow) list.get(index++) : null;
		return cValue != null;
	}

	@Override
	public void moveFirst() throws JRException {
		index = 0;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		switch (field.getName()) {
		case "col1Value":
			return cValue.first;
		case "col2Value":
			return cValue.second;
		case "col3Value":
			return cValue.third;
		case "col4Value":
			return cValue.fourth;
		case "col5Value":
			return cValue.fifth;
		case "col6Value":
			return cValue.sixth;
		case "col7Value":
			return cValue.seventh;
		default:
			return field.getName().equals("titleField") ? title : null;
		}
	}

	@Override
	public JRDataSource getDataSource() {
		return this;
	}
}
