package com.ez.reports.core.generic;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source for subreport table with 3 titled columns
 * see BaseSubreportDataSource for more details
 *
 */
public class SC3TableDataSource extends BaseSubreportDataSource {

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

	private String column1Title;
	private String column2Title;
	private String column3Title;

	private int layout = 1;

	/**
	 * This constructor does not call super(title, list) or setColumns. It stores the caller's list
	 * itself, not a copy, and title stays at the base class default.
	 */
	public SC3TableDataSource(String col1Title, String col2Title, String col3Title, List list){
		this.column1Title = col1Title;
		this.column2Title = col2Title;
		this.column3Title = col3Title;
		this.list = list;
	}

	@Override
	public JRDataSource getDataSource(){
		return this;
	}

	/**
	 * Only 2 and 3 select other designs. Any other value keeps sub3Table.jasper.
	 */
	public void setLayout(int layout){
		this.layout = layout;
	}

	 /**
	 * Getter for name of the jasper design for subreport
	 *
	 * @return name of the jasper design
	 */
	 @Override
	public String getReportName(){
		String reportName = "/reports/sub3Table.jasper";
		if(layout == 2){
			reportName = "/reports/sub3TableCol-layout2.jasper";
		}else if(layout == 3){
			reportName = "/reports/sub3TableCol-layout3.jasper";
		}
		return reportName;
	}

	/**
	 * Returns the value of the given field for the current item
	 *
	 * @return value of the field in Jasper design
	 * @throws JRException
	 */
	 @Override
	public Object getFieldValue(JRField field)
						throws JRException {
		// Names here are matched case-sensitively. Names not listed return null, and only
		// parentTOC and subreportType4TOC are passed to the base class.
		Object value = null;
		if (field.getName().equals("col1Title")){
			value = column1Title;
		}else if (field.getName().equals("col2Title")){
			value = column2Title;
		}else if (field.getName().equals("col3Title")){
		    value = column3Title;
		}else if (field.getName().equals("col1Value")){
			value = currentValue.getLeftExpresion();
		}else if (field.getName().equals("col2Value")){
			value = currentValue.getMiddleExpresion();
		}else if (field.getName().equals("col3Value")){
			value = currentValue.getRightExpresion();
		}else if(field.getName().equals("title")){
			value = this.title;
		}else if(field.getName().equals("extraTitle")){
			value = this.extraTitle;
		}else if(field.getName().equals("parentTOC")){
			value = super.getFieldValue(field);
		}else if(field.getName().equals("subreportType4TOC")){
			value = super.getFieldValue(field);
		}
		return value;
	}

	 /**
	 * Moves to the next item, removing it from the list
	 *
	 * @return true if an item is available
	 * @throws JRException
	 */
	 @Override
	public boolean next()
					throws JRException {
		// Each call removes the head of the caller's list, so the list is empty after iteration
		// and rows cannot be replayed from it. Items must be Object4TestReport or the cast throws.
		// A null element ends iteration early, and an unmodifiable list throws on remove.
		currentValue = list.isEmpty() ? null:(Object4TestReport)list.remove(0);
		if(currentValue != null){
			return true;
		}
		return false;
    }
}
