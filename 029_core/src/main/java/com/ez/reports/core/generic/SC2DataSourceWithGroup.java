package com.ez.reports.core.generic;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source for subreport with 2 columns and a right column name field
 *
 */
public class SC2DataSourceWithGroup extends BaseSubreportDataSource {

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
	public SC2DataSourceWithGroup(String title, List list){
		super(title, list);
		this.setColumns(2);
	}

	public SC2DataSourceWithGroup(){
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
		return "/reports/subCols2WithGroup.jasper";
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
		Object value = null;

		// The name is matched ignoring case, and the current item supplies an escaped column name.
		// Every other field is resolved by the base class.
		if(field.getName().equalsIgnoreCase("rightColumnName")){
			value = currentValue.getRightColumnName();
		}else{
			value =  super.getFieldValue(field);
		}
		return value;
	}

	/**
	 * does increment of object number by 1
	 *
	 */
	public void incrementObjNr(){
		// Advances the inherited count by one without moving to another item.
		this.count++;
	}
}
