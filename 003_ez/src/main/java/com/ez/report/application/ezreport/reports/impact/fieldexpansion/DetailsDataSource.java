/*
 * Supplies rows and header values to a JasperReports subreport that shows up to three linked
 * columns per row. next() takes the head of the base class list into currentValue. getFieldValue
 * answers each template field from that current row, or from header values set through the setters
 * before filling. The type given to the constructor sets the column count and whether a one-time
 * header flag is sent. It also picks which compiled template getReportTemplate opens. progDetails
 * goes to the template as a nested datasource, along with a totals template loaded on request.
 */
package com.ez.report.application.ezreport.reports.impact.fieldexpansion;

import com.ez.report.application.ezreport.reports.impact.ObjectForSubreport3Link;
import com.ez.report.generation.common.datasource.BaseSubreportDataSource;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailsDataSource extends BaseSubreportDataSource {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exemplar Ltd\n5737-B16\n\uFFFD\uFFFD Copyright Exemplar Ltd. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Exemplar Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(DetailsDataSource.class);

	/**
	 * Row most recently taken by next(). It is null before the first call and after the list runs
	 * out, so row fields can only be read after next() returned true.
	 */
	protected ObjectForSubreport3Link currentValue;
	private ArrayList<ObjectForSubreport3Link> values = new ArrayList<ObjectForSubreport3Link>();
	
	String col1Title, col2Title, col3Title, titleAnchor;
	String titleTooltip = null;
	String subTitle, /* subTitle field values */
		   subTitle2, /* extra subtitle field values */
		   subtitleLink;
	
	/**
	 * Null for every type except 6, so for other types the printHeader field yields null.
	 */
	Boolean isFirst = null; /* this is used by template to detect the first page of sub-report in order to avoid using a subreport for repeating column header.
	 							We send this value only once*/
	private int type;

	/** details about programs, sent as datasource for the totals subreport */
	private ElementGroupInfo progDetails;

	/**
	 * Constructor
	 * 
	 * @param title
	 *            : the title/name of the report.
	 * @param values
	 *            : values for the report.
	 * @param type
	 *            : type of the report; decides the columns count.
	 */
	public DetailsDataSource(String title, List values, int type) {
		super(title, values);
		this.type = type;
		// Types 3, 6 and 8 give three columns, and 4 and 5 give two. Any other type leaves columns
		// at whatever the base class set.
		switch(type)
		{
			case 3:
            case 6:
            case 8:
				columns = 3;
				break;
			case 4:
			case 5:
				columns = 2;
				break;
		}
	
		if(type == 6) // if details are displayed on a subreport, then we need a control member
		{
			isFirst = Boolean.TRUE;
		}
	}
	
	/**
	 * Only the type is given here; the title and the row list are passed on as null.
	 */
	public DetailsDataSource(int type) {
		this(null, null, type);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getFieldValue(JRField field) throws JRException {
		// Unmatched field names, and row getters that return null, both leave value null. That is
		// logged at debug level and returned to the template as is.
		Object value = null;
		if (field.getName().equals("titleField"))
			value = getTitle();
		else if (field.getName().equals("parentTOC"))
			value = null; // values not defined because when using as subreport, these values are not needed
		else if (field.getName().equals("subreportType4TOC"))
			value = tocEntry;
		else if (field.getName().equals("leftField"))
			value = currentValue.getLeftValue();
		else if (field.getName().equals("middleField"))
			value = currentValue.getMiddleValue();
		else if (field.getName().equals("rightField"))
			value = currentValue.getRightValue();
		else if (field.getName().equals("extraTitle"))
			value = getTitle();
		else if (field.getName().equals("title.anchor"))
		{
			value = currentValue.getTitleAnchor();
			value = titleAnchor;
		}
		else if (field.getName().equals("column1.title"))
			value = col1Title;
		else if (field.getName().equals("column2.title"))
			value = col2Title;
		else if (field.getName().equals("column3.title"))
			value = col3Title;
		else if ("leftHyperlink".equals(field.getName()))
			value = currentValue.getLeftLink();
		else if ("leftAnchor".equals(field.getName()))
			value = currentValue.getLeftAnchor();
		else if ("middleAnchor".equals(field.getName()))
			value = currentValue.getMiddleAnchor();
		else if ("middleHyperlink".equals(field.getName()))
			value = currentValue.getMiddleLink();
		else if ("rightHyperlink".equals(field.getName()))
			value = currentValue.getRightLink();
		else if ("subTitle".equals(field.getName())) {
			L.trace("-------------> subtitle text!!");
			value = getSubTitle();
		} else if ("subTitle2".equals(field.getName()))
			value = getSubTitle2();
		else if ("subtitleHyperlink".equals(field.getName())) {
			value = getSubtitleLink();
		}
		else if ("totalsTemplate".equals(field.getName())) /* the subreport template used together with the totalsDS datasource */
		{
			// The compiled subreport is loaded again each time this field is requested. A load
			// failure is logged and the field comes back null.
			try {
				value = Utils.loadReport("reports/subBase.jasper");
			} catch (JRException e) {
				L.error("error at loading programDetails template",e);
			}
		}
		else if ("totalsDS".equals(field.getName())) {
			value = progDetails;
		}
		else if ("rightAnchor".equals(field.getName())) {
			value = currentValue.getRightAnchor();
		}
		else if ("printHeader".equals(field.getName())) {
			// Trace for type 6: the first request returns TRUE and each later one returns FALSE,
			// so the template prints its column header once. For other types isFirst stays null
			// and nothing is flipped.
			if(isFirst != null)
			{
				value = isFirst;
				isFirst = Boolean.FALSE;
			}
		}
		else if (field.getName().equals("leftTooltip"))
			value = currentValue.leftTooltip;
		else if (field.getName().equals("titleTooltip"))
			value = titleTooltip;
			
		if (value == null) {
			L.debug("null value for field: {}", field.getName());
		}
		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean next() throws JRException {
		// Each call removes the first element of getList(), so rows are consumed in list order. A
		// null or empty list leaves currentValue null and ends the iteration.
		currentValue = (ObjectForSubreport3Link) (getList() != null && getList().size() > 0 ? getList().remove(0): null);  
		if (currentValue != null)
			return true;
		return false;
	}

	@Override
	protected void setColumns(int columns) {
		// Counts outside 1..3, such as 0 or 4, are rejected with IllegalArgumentException.
		if (columns > 3 || columns < 1)
			throw new IllegalArgumentException("columns must be in [1,3]");
		this.columns = columns;
	}

	@Override
	public JRDataSource getDataSource() {
		return this;
	}

	@Override
	public String getReportName() {
		return "/reports/fieldRenaming_subCols3.jasper";
	}

	@Override
	public InputStream getReportTemplate() {
		String fileName = "reports/fieldRenaming_subCols3.jasper";
		// Type 8 switches to the impact details template, and every other type opens the field
		// renaming one.
		if(8 == type)
			fileName = "reports/impactDetails_subCols3.jasper";
		return Utils.getResourceStreamFromPlugin(fileName, null);
	}

	public void setCol1Title(String col1Title) {
		this.col1Title = col1Title;
	}

	public void setCol2Title(String col2Title) {
		this.col2Title = col2Title;
	}

	public void setCol3Title(String col3Title) {
		this.col3Title = col3Title;
	}

	public String getTitleAnchor() {
		return titleAnchor;
	}

	public void setTitleAnchor(String titleAnchor) {
		this.titleAnchor = titleAnchor;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public void setSubTitle2(String subTitle2) {
		this.subTitle2 = subTitle2;
	}

	public String getSubtitleLink() {
		return subtitleLink;
	}

	public void setSubtitleLink(String subtitleLink) {
		this.subtitleLink = subtitleLink;
	}

	/* sets common program details for the programs from the list */
	public void setPrgDetails(ElementGroupInfo programDetails) {
		this.progDetails = programDetails;
	}

	/**
	 * Returns the object given to setPrgDetails, which is also served to the template as the
	 * totalsDS field.
	 */
	public ElementGroupInfo getDatasourceDetails() {
		return this.progDetails;
	}

	public void setTitleTooltip(String tooltip) {
		titleTooltip = tooltip;
	}
}
