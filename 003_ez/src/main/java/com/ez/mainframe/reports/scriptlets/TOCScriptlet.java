/*
 * Before each detail row is evaluated, copies the built-in PAGE_NUMBER variable into the report
 * variable whose name the row gives in its "varName" field. Rows whose varName is null change
 * nothing, and failures are only logged, never rethrown, so filling goes on.
 */
package com.ez.mainframe.reports.scriptlets;

import com.ez.report.generation.common.scriptlets.HeadingsScriptlet;

import net.sf.jasperreports.engine.JRScriptletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <b>TOCScriptlet</b><br>
 * Stores the current page number in the report variable named by the "varName" field.
 */
public class TOCScriptlet extends HeadingsScriptlet {

	public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme Vendor" +
        "\n5737-B16" +
        "\n\ufffd\ufffd Copyright Acme Vendor Inc. 2003, 2016." +
        "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
        "\nrestricted by GSA ADP Schedule Contract with Acme Vendor Inc.\n\n";
	
	private static final Logger LOG = LoggerFactory.getLogger(TOCScriptlet.class);
	
	@SuppressWarnings("unchecked")
	@Override
	public void beforeDetailEval() throws JRScriptletException {
		try {
			Integer pageIndex = (Integer) getVariableValue("PAGE_NUMBER");
			String varName = (String) getFieldValue("varName");
			if (varName != null) {
				setVariableValue(varName, pageIndex);
				LOG.trace("varname={};; value={}", varName, pageIndex);
			}
		} catch (Exception e) {
			// A scriptlet exception whose message contains "varName" past its first character is
			// treated as the expected missing-field case and logged at debug; any other exception
			// is logged at warn with its stack trace.
			if (e instanceof JRScriptletException && ((JRScriptletException) e).getMessage().indexOf("varName") > 0) {
				LOG.debug("beforeDetailEval() -- not found varName, ignore it");
			} else {
				LOG.warn("beforeDetailEval() -- if not found varName, ignore it", e);
			}
		}
	}
}
