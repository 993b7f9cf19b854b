/*
 * Feeds a JasperReports details subreport from a list of ObjectForDetailsSubreport entries. next()
 * pops the head of the list into currentValue, and getFieldValue maps each field name to a part of
 * that entry or to the column titles set beforehand. Two inner classes serve a nested lines
 * subreport: ReportRowWithLinks adds an optional list of hyperlink strings to a row, and LinesDS
 * reads those hyperlinks and extra columns from its rows.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.report.generation.common.datasource.BaseSubreportDataSource;
import com.ez.report.generation.common.datasource.ReportRow;
import com.ez.report.generation.common.datasource.SC7DataSource;
import com.ez.report.generation.common.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsDataSource extends BaseSubreportDataSource {

	public static final String COPYRIGHT = 
			"\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
	
	private static final Logger L = LoggerFactory.getLogger(DetailsDataSource.class);  

	/**
	 * Entry being read; set by next(), null before the first call and once the list is exhausted.
	 */
	ObjectForDetailsSubreport currentValue;

	/**
	 * Header texts returned for the column1.title and column2.title fields of every row; set them
	 * before filling, or those fields come out null.
	 */
	String col1Title, col2Title;

	String description;

	public DetailsDataSource(String reportName, List list, int i) {
		super(reportName, list);
	}

	public DetailsDataSource(int id) {
		this(null, null, id);
	}

	public Object getFieldValue(JRField f) throws JRException {
		Object value = null;
		// Unknown field names leave value null, which is only logged at debug level, so a misspelt
		// template field gives null rather than an error.
		if(f.getName().equals("prgName"))
			value = currentValue.groupName;
		else if(f.getName().equals("prgPath"))
			value = currentValue.leftField;
		else if(f.getName().equals("column1.title"))
			value = col1Title;
		else if(f.getName().equals("column2.title"))
			value = col2Title;
		else if(f.getName().equals("linesDS"))
			value = currentValue.rightDS;
		if(value == null)
			L.debug("null value for field: {}", f.getName());
		return value;
	}

	public boolean next() throws JRException {
		// Removes the head of the list, so the source can be read only once; a null or empty list
		// ends iteration. Example: two entries give true, true, then false.
		currentValue = (getList() != null && getList().size()>0) ? (ObjectForDetailsSubreport)getList().remove(0) : null;
		if (currentValue != null)
			return true;
		else
			return false;
	}

	public String getReportName() {
		return null;
	}

	public JRDataSource getDataSource() {
		return this;
	}
	
	public void setCol1Title(String title) {
		this.col1Title = title;
	}
	
	public void setCol2Title(String title) {
		this.col2Title = title;
	}

	public class ReportRowWithLinks extends ReportRow {
		
		public static final String COPYRIGHT = 
				"\n\n" //$NON-NLS-1$
		+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
		+"5737-B16\n" //$NON-NLS-1$
		+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
		+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
		+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
		
		/**
		 * Stays null until the first addHyperlink call, and LinesDS hands that null on as the
		 * hyperlinks field.
		 */
		List<String> hyperlinks = null;
		
		public ReportRowWithLinks(String s1, String s2) {
			super(s1, s2);
		}

		public void addHyperlink(String hl) {
			if(hyperlinks == null)
				hyperlinks = new ArrayList<String>();
			hyperlinks.add(hl);
		}

	}

	/**
	 * Rows must be ReportRowWithLinks, since the hyperlinks field casts the current row to that
	 * type.
	 */
	public class LinesDS extends SC7DataSource implements JRRewindableDataSource {

		@Override
		public InputStream getReportTemplate() {
			return Utils.getResourceStreamFromPlugin("reports/subCols7_links.jasper");
		}

		@Override
		public Object getFieldValue(JRField f) throws JRException {
			Object value =  null;
			if(f.getName().equals("hyperlinks"))
				value = ((ReportRowWithLinks)cValue).hyperlinks;
			else if(f.getName().equals("col3Value"))
				value = cValue.getThirdField();
			else if(f.getName().equals("col4Value"))
				value = cValue.getFourthField();
			else if(f.getName().equals("col7Value"))
				value = cValue.getSeventhField();
			else
				value = super.getFieldValue(f);

			return value;
		}

		public void moveFirst() throws JRException {
		}

	}

}
