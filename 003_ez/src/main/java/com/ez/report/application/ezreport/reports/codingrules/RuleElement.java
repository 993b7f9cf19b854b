/*
 * Groups a coding rule's details for the report, holding a description and handing out the
 * subreport data source of the element it is positioned on.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.report.generation.common.datasource.ElementGroupInfo;

import net.sf.jasperreports.engine.JRException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuleElement extends ElementGroupInfo {
	
	public static final String COPYRIGHT = 
			"\n\n" //$NON-NLS-1$
	+"Licensed Materials - Property of Example Vendor\n" //$NON-NLS-1$
	+"5737-B16\n" //$NON-NLS-1$
	+"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" //$NON-NLS-1$
	+"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
	+"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	 
	private static final Logger L = LoggerFactory.getLogger(RuleElement.class);  

	String description;
	
	public RuleElement(String groupElem) {
		super(groupElem);
	}	

	/**
	 * If no element is current yet, advances once with next() and uses what that yields; when that
	 * still gives nothing, or next() throws and the error is only logged, it returns itself
	 * instead of a details source.
	 */
	public Object getDataSource() { //returns the first subreport element
		// currentValue must hold a DetailsDataSource, or the cast throws.
		DetailsDataSource cVal = (DetailsDataSource)currentValue;
		if(currentValue == null) {
			try {
				next();
				cVal = (DetailsDataSource)currentValue;
			} catch (JRException e) {
				L.error("error at getting datasource", e);
			}
		}
		return (cVal != null) ? cVal.getDataSource() : this;
	}
	 
	public void setDescription(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return this.description;
	}
	
}
