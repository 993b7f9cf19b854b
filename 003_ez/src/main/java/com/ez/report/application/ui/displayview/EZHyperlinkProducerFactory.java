/*
 * Chooses a hyperlink producer by link type name, compared case-insensitively. "custom" gets an
 * EZHyperlinkProducer, "CurrentDir" gets an EZHyperlinkProgramLaunchProducer, and null or any
 * other name gets null. Each producer is created on its first request and then reused by this
 * factory instance.
 */
package com.ez.report.application.ui.displayview;

import net.sf.jasperreports.engine.export.JRHyperlinkProducer;
import net.sf.jasperreports.engine.export.JRHyperlinkProducerFactory;

public class EZHyperlinkProducerFactory extends JRHyperlinkProducerFactory {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";

	/**
	 * Stays null until the first "custom" request, then holds the one instance returned for every
	 * later such request.
	 */
	private EZHyperlinkProducer producer = null;
	private EZHyperlinkProgramLaunchProducer currentDirProducer = null;
	//program launch link flag
	public static final String PROGRAM_LAUNCH_HYPERLINK_TYPE = "CurrentDir";
	
	public EZHyperlinkProducerFactory() {
		super();
	}


	/* (non-Javadoc)
	 * @see net.sf.jasperreports.engine.export.JRHyperlinkProducerFactory#getHandler(java.lang.String)
	 */
	@Override
	public JRHyperlinkProducer getHandler(String linkType) {
		if (linkType == null)
			return null;
		if ("custom".equalsIgnoreCase(linkType)) {
			if (producer == null)
				producer = new EZHyperlinkProducer();
			return producer;
		} else if (PROGRAM_LAUNCH_HYPERLINK_TYPE.equalsIgnoreCase(linkType)) {
			if (currentDirProducer == null)
				currentDirProducer  = new EZHyperlinkProgramLaunchProducer();
			return currentDirProducer;
		}

		// Any type not listed above has no producer from this factory.
		return null;
	}
		

}
