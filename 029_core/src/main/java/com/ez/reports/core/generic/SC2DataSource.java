package com.ez.reports.core.generic;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Data source for subreport with 2 columns
 * see SubreportDataSource for description
 *
 */
public class SC2DataSource extends BaseSubreportDataSource {

	/**
	 * The Constant COPYRIGHT.
	 */
	public static final String COPYRIGHT =
			(new StringBuffer()).append("\n\n").
								 append("Licensed Materials - Property of IBM\n").
								 append("5737-B16\n").
								 append("\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n").
								 append("US Government Users Restricted Rights - Use, duplication or disclosure\n").
								 append("restricted by GSA ADP Schedule Contract with IBM Corp.\n\n").
								 toString();

	/**
	 * Fixes the column count at 2 on the base class.
	 */
	public SC2DataSource(String title, List list){
		super(title, list);
		this.setColumns(2);
	}

	public SC2DataSource(){
		this.setColumns(2);
	}

	@Override
	public JRDataSource getDataSource(){
		return this;
	}

	 /**
	 * Getter for name of the jasper design for subreport
	 *
	 * @return name of the jasper design
	 */
	 @Override
	public String getReportName(){
		// The path is fixed. Unlike SC1DataSource there is no layout variant.
		return "/reports/subCols2.jasper";
	}
}
