package com.ez.reports.core.generic;

import java.io.InputStream;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRRewindableDataSource;

/**
 * Interface that extends the JRRewindableDataSource interface and adds:
 * - getReportName() method
 * - getDataSource() method
 * which data source classes for each subreport must
 * implement for populating the subreport with data
 */

public interface SubreportDataSource extends JRRewindableDataSource {

	 /**
	 * Getter for name of the jasper design for subreport
	 *
	 * @return name of the jasper design
	 */
	 String getReportName();

	 /**
	 * Return the specific data source class instance (that implements the JRDataSource interface)
	 *
	 * @return the data source instance
	 */
	 JRDataSource getDataSource();

	 /**
	 * The compiled jasper design for subreport, as a stream
	 *
	 * @return the design stream, or null when there is none
	 */
	 InputStream getReportTemplate();
}
