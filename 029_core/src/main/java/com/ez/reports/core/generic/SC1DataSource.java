package com.ez.reports.core.generic;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source for subreport with 1 column (entire width)
 * see BaseSubreportDataSource for description
 *
 */
@SuppressWarnings("unused")
public class SC1DataSource extends BaseSubreportDataSource {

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
	 * Any value other than 2 or 3 keeps the default design subCols1.jasper.
	 */
	private int	layout = 1;// selects the jasper design variant (1, 2 or 3)

	public SC1DataSource(String title, List list){
		super(title, list);
		this.setColumns(1);
	}

	/**
	 * Title and list are left at whatever the base class sets without arguments.
	 */
	public SC1DataSource(){
		this.setColumns(1);
	}

	@Override
	public JRDataSource getDataSource(){
		// Returns itself, so the subreport and this wrapper share one iteration state.
		return this;
	}

	/**
	 * Getter for name of the jasper design for subreport
	 *
	 * @return name of the jasper design
	 */
	 @Override
	public String getReportName(){
		String reportName = "/reports/subCols1.jasper";
		if(layout == 2){
			reportName = "/reports/subCols1-layout2.jasper";
		}else if(layout == 3){
			reportName = "/reports/subCols1-layout3.jasper";
		}
		return reportName;
	}

	public void setLayout(int layout){
		this.layout = layout;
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
		// Names are matched ignoring case and read from the current item, so next() must have
		// returned true first. Every other field goes to the base class.
		if("subreportDS".equalsIgnoreCase(field.getName())){
			return this.currentValue.getSubreportDS();
		}
		if("subreportName".equalsIgnoreCase(field.getName())){
			return this.currentValue.getSubreportName();
		}
		return super.getFieldValue(field);
	}
}
