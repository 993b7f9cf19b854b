/*
 * Supplies one-column subreport data for a chain listing to the JasperReports engine. The rows are
 * held by the base class, and the compiled template is loaded as a plugin resource.
 */
package com.ez.report.application.reports.all;

import com.ez.report.generation.common.datasource.BaseSubreportDataSource;
import com.ez.report.generation.common.utils.Utils;

import java.io.InputStream;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * DataSource for subreport chain
 * 
 * 
 */
public class ChainDS extends BaseSubreportDataSource {

	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";


	/**
	 * Passes null as the first base-class argument and the given rows as the second. Both
	 * constructors set the column count to 1.
	 */
	public ChainDS(List list) {
		super(null, list);
		this.setColumns(1);
	}
	
	public ChainDS(){
		this.setColumns(1);
	}
	
	
	/**
	 * Returns itself, so the engine reads rows straight from this object.
	 */
	@Override
	public JRDataSource getDataSource() {
		return this;
	}

	@Override
	public String getReportName() {
		return "/reports/chainSubrep.jasper";
	}
	
	@Override
	public InputStream getReportTemplate() {
		// Loads the same template that getReportName names, as a stream from the plugin resources.
		return com.ez.report.generation.common.utils.Utils.getResourceStreamFromPlugin("reports/chainSubrep.jasper", null);
		
	}
}
