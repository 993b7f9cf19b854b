/*
 * Feeds a legend subreport to the JasperReports engine, one row per String array. next pops the
 * head of the supplied list into the current row. getFieldValue maps field names to array
 * positions: 0 type, 1 color, 2 description, then optional indent, dotted, image key, doubled and
 * rounded entries. The legend title is the same on every row, and reading consumes the list.
 */
package com.ez.report.application.reports.all;

import com.ez.report.generation.common.datasource.SubreportDataSource;
import com.ez.workspace.model.Utils;

import java.io.InputStream;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source class for Legend Report
 * 
 * 
 */
public class LegendDataSource implements SubreportDataSource {

	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	
	public static final String PATTERN_RESTRICTION_IMAGE_KEY = "patternRestriction";
	public static final String LIMIT_REACHED_IMAGE_KEY = "limitReached";

	/**
	 * This is the caller's list itself, since the constructor assigns it directly. next removes
	 * entries from it, so it must be mutable and is empty once the report has filled.
	 */
	private List<String[]> list;
	
	private String[] currentValue;
	
	private String legendTitle;
	
	public LegendDataSource(String legendTitle, List<String[]> desc) {
		this.legendTitle = legendTitle;
		this.list = desc;		
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		Object value = null;

		if (field.getName().equals("legendTitle")) {
			value = this.legendTitle;
		} else if (field.getName().equals("description")) {
			value = this.currentValue[2];
		}else if (field.getName().equals("color")) {
			value = this.currentValue[1];
		} else if (field.getName().equals("descriptionType")) {
			value = this.currentValue[0];
		}else if (field.getName().equals("indentDescription")) {
			// Index 3 is optional; a three-element array gives a null indent.
			value = this.currentValue.length>=4?this.currentValue[3]:null;
		}else if (field.getName().equals("isDotted")) {
			// A missing flag defaults to false. Boolean.valueOf yields true only for "true",
			// ignoring case, so any other text counts as false.
			value = this.currentValue.length>4?Boolean.valueOf(this.currentValue[4]):Boolean.FALSE;
		}else if (field.getName().equals("img") && this.currentValue.length>5) {
			if (PATTERN_RESTRICTION_IMAGE_KEY.equals(this.currentValue[5])){
				value = Utils.class.getClassLoader().getResourceAsStream("icons/funnel.png");
			}else if (LIMIT_REACHED_IMAGE_KEY.equals(this.currentValue[5])){
				value = Utils.class.getClassLoader().getResourceAsStream("icons/graph_more.png");
			}
		}else if (field.getName().equals("isDoubled")) {
			value = this.currentValue.length>6?Boolean.valueOf(this.currentValue[6]):Boolean.FALSE;
		}else if (field.getName().equals("rounded")) {
			value = this.currentValue.length>7?Boolean.valueOf(this.currentValue[7]):Boolean.FALSE;
		}
		return value;
	}

	@Override
	public boolean next() throws JRException {
		// Returns false once the list is empty; a null entry inside the list also ends iteration
		// at that point.
		this.currentValue = this.list.size()>0?this.list.remove(0):null;
		if (this.currentValue != null){
			return true;
		}
		return false;
	}

	@Override
	public JRDataSource getDataSource() {
		return this;
	}

	@Override
	public String getReportName() {
		return "/reports/subLegendReport.jasper";
	}

	/**
	 * Does nothing, so rows already consumed by next cannot be read again.
	 */
	@Override
	public void moveFirst() throws JRException {
		
	}
	
	@Override
	public InputStream getReportTemplate(){
		return com.ez.report.generation.common.utils.Utils.getResourceStreamFromPlugin("reports/subLegendReport.jasper", null);
	}
}
