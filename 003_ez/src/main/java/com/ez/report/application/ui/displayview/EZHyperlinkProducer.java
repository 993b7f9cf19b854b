/*
 * Turns a custom-type report hyperlink into a file URL. getHyperlink handles only CUSTOM links
 * with a non-null reference and passes that reference to getLink, which builds the URL from the
 * trimmed text before the first comma; any other case returns null.
 */
package com.ez.report.application.ui.displayview;

import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.export.JRHyperlinkProducer;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;

/**
 * Custom hyperlink producer that turns the hyperlink reference into a file URL.
 */
public class EZHyperlinkProducer implements JRHyperlinkProducer 
{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";


	public EZHyperlinkProducer() {
		super();

	}

	/*
	 * (non-Javadoc)
	 * @see net.sf.jasperreports.engine.export.JRHyperlinkProducer#getHyperlink(net.sf.jasperreports.engine.JRPrintHyperlink)
	 */
	@Override
	public String getHyperlink(JRPrintHyperlink hyperlink) {
		
		String link = null;
		if (HyperlinkTypeEnum.CUSTOM.equals(hyperlink.getHyperlinkTypeValue())) {
			// The cast assumes the hyperlink is a JRTemplatePrintText, so any other
			// JRPrintHyperlink implementation throws ClassCastException here.
			String lnk = ((JRTemplatePrintText)hyperlink).getHyperlinkReference();
			if (lnk!=null) {
				link = getLink(lnk);
			}
		}
		return link;
	}

	private String getLink(String link) {
		String[] strs = link.split(",");
		String path = strs[0].trim();
		path = path.replaceAll("\\\\", "/");
		path = "file:///".concat(path);// add prefix to the file path
		
		return path;
	}

}
