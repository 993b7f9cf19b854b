/*
 * Builds a path relative to the current directory for custom-type hyperlinks and marks them as
 * program launches. For a CUSTOM link, getHyperlink first adds an isProgramLaunch parameter set to
 * "true" to the hyperlink's parameters, creating the parameter set if there is none, and stores it
 * back. It then passes the reference to getLink, which prefixes the trimmed text before the first
 * comma with "./". Other link types, or a null reference, return null.
 */
package com.ez.report.application.ui.displayview;

import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JRPrintHyperlinkParameter;
import net.sf.jasperreports.engine.JRPrintHyperlinkParameters;
import net.sf.jasperreports.engine.export.JRHyperlinkProducer;
import net.sf.jasperreports.engine.fill.JRTemplatePrintText;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;

/**
 * Hyperlink producer for program launch links, relative to the current directory.
 */
public class EZHyperlinkProgramLaunchProducer implements JRHyperlinkProducer 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Corp.\n\n";


	public EZHyperlinkProgramLaunchProducer() {
		super();

	}

	/*
	 * (non-Javadoc)
	 * @see net.sf.jasperreports.engine.export.JRHyperlinkProducer#getHyperlink(net.sf.jasperreports.engine.JRPrintHyperlink)
	 */
	@Override
	public String getHyperlink(JRPrintHyperlink _hyperlink) {
		 
		String link = null;
		if (HyperlinkTypeEnum.CUSTOM.equals(_hyperlink.getHyperlinkTypeValue())) {
			//add our parameter to the hyperlink
			JRPrintHyperlinkParameters hyperParams = _hyperlink.getHyperlinkParameters();
			if (hyperParams == null)
				hyperParams = new JRPrintHyperlinkParameters();
			
			// This runs before the null check on the reference, so the hyperlink is marked even
			// when no link string is returned.
			hyperParams.addParameter(new JRPrintHyperlinkParameter("isProgramLaunch", null, "true"));			
			_hyperlink.setHyperlinkParameters(hyperParams);
			String lnk = ((JRTemplatePrintText)_hyperlink).getHyperlinkReference();
			if (lnk!=null) {
				link = getLink(lnk);
			}
		}
		return link;
	}

	private String getLink(String link) {
		String[] strs = link.split(",");
		String path = strs[0].trim();
		// Backslashes are left as they are here, unlike in the file-URL producer; for example "
		// prog.exe, arg" becomes "./prog.exe".
		path = "./".concat(path);// add prefix to the file path
		return path;
	}

}
