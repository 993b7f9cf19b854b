/*
 * Holds one detail entry of a report: its display name, an optional table-of-contents label and
 * tooltip, and the element group info behind it. The constructors chain down to the name-only one,
 * so the three-argument form sets the name, then the details, then the TOC label.
 */
package com.ez.report.application.reports.all;

import com.ez.report.generation.common.datasource.ElementGroupInfo;

/**
 * Details object for report
 * 
 * 
 */
public class Object4Report {

	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	
	

	private ElementGroupInfo elemDetails;
	private String detailName;
	private String detailTOC;
	private String tocTooltip;
	

	public Object4Report(String detailName, ElementGroupInfo elemDetails){
		this(detailName);
		this.elemDetails = elemDetails;
	}
	
	public Object4Report(String detailName, String detailTOC, ElementGroupInfo elemDetails){
		this(detailName, elemDetails);
		this.detailTOC = detailTOC;
	}
	
	public Object4Report(String detailName){
		this.detailName = detailName;
	}
	
	/**
	 * Lets the details be supplied after construction with the name-only constructor.
	 */
	public void setElemDetails(ElementGroupInfo elemDetails){
		this.elemDetails = elemDetails;
	}
	
	public ElementGroupInfo getElemDetails(){
		return elemDetails;
	}
	
	public String getDetailName(){
		return this.detailName;
	}
	
	public Object getDetailTOC(){
		// Falls back to the detail name when no TOC label was given, so the result is null only
		// when both are null.
		return this.detailTOC!=null?this.detailTOC:this.detailName;
	}

	public String getTocTooltip() {
		return tocTooltip;
	}

	public void setTocTooltip(String tocTooltip) {
		this.tocTooltip = tocTooltip;
	}
}
