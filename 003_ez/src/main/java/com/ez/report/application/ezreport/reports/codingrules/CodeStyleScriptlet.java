/*
 * Extends the headings scriptlet for the coding-rules report. afterDetailEval checks detail rows
 * until one carries real data, then stores the programs-summary TOC text taken from the
 * summaryDataSource parameter. addProgramsSummaryHeading uses that state to insert a sub-heading,
 * so it adds nothing if it runs before such a row has been seen. Both add methods return
 * Boolean.TRUE whatever they do.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.report.generation.common.model.HeadingBean;
import com.ez.report.generation.common.scriptlets.HeadingsScriptlet;

import java.util.List;

import net.sf.jasperreports.engine.JRScriptletException;
import net.sf.jasperreports.engine.fill.JRFillField;

public class CodeStyleScriptlet extends HeadingsScriptlet {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Vendor" + "\n5737-B16"
			+ "\n\ufffd\ufffd Copyright Acme Vendor Inc. 2003, 2016." + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
			+ "\nrestricted by GSA ADP Schedule Contract with Acme Vendor Inc.\n\n";
	/**
	 * Datasource sets these same strings as title anchors on the summary tables, which ties the
	 * sub-headings added here to those sections.
	 */
	public final static String PROGRAMS_SUMMARY_ANCHOR = "programs summary anchor";
	public final static String RULES_SUMMARY_ANCHOR = "rules summary anchor";
	boolean hasData = false;
	String programsSummaryTocEntry = null;

	public Boolean addSummaryEntries(final String summRef, final String rulesSummToc) throws JRScriptletException {
		addSummaryHeading(summRef);
		if (rulesSummToc != null) {
			addSubHeading(null, rulesSummToc, RULES_SUMMARY_ANCHOR);
		}

		return Boolean.TRUE;
	}

	public Boolean addProgramsSummaryHeading() throws JRScriptletException {
		if (hasData) {
			addSubHeading(null, programsSummaryTocEntry, PROGRAMS_SUMMARY_ANCHOR);
			// move the newly added heading to the third position
			List<HeadingBean> headings = getHeadings();
			// Reorders the list returned by getHeadings in place: [A, B, C, P] becomes [A, B, P,
			// C]. At least two headings must remain after the removal for add(2, ...) to succeed.
			HeadingBean last = headings.remove(headings.size() - 1);
			headings.add(2, last);
		}

		return Boolean.TRUE;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterDetailEval() throws JRScriptletException {
		super.afterDetailEval();
		// Once hasData is true it is never reset, so later rows skip this check.
		if (!hasData) {
			JRFillField field = fieldsMap.get("detailsDataSource");
			if (field != null) {
				DetailsDataSource ds = (DetailsDataSource) field.getValue();
				List<ObjectForDetailsSubreport> list = ds.getList();
				hasData = list != null && !list.isEmpty();
				if (hasData) {
					ObjectForDetailsSubreport obj = list.isEmpty() ? null : list.get(0);
					if (obj != null) {
						// A row counts as data only if its leftField is set. The error and
						// no-result rows that Datasource builds assign only groupName, so a rule
						// without findings leaves hasData false.
						hasData = obj.leftField != null;
						if (hasData) {
							SummaryDS ds2 = (SummaryDS) getParameterValue("summaryDataSource");
							programsSummaryTocEntry = ds2 != null ? ds2.getProgramsTOC() : null;
						}
					}
				}
			}
		}
	}

}
