/*
 * Supplies field values for a report group that carries two localized table-of-contents labels and
 * a nested subreport. Field lookup handles two names itself and passes every other name to the
 * inherited group lookup. The subreport layout is compiled from the stream held by the inherited
 * current element.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.report.application.internal.Messages;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.utils.Utils;

import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryDS extends ElementGroupInfo {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
            + "5737-B16\n"
            + "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

    private static final Logger L = LoggerFactory.getLogger(SummaryDS.class);

    public SummaryDS(String groupElem) {
        super(groupElem);
    }

    /**
     * Label text comes from the message bundle keyed to this class, so it follows the active
     * locale.
     */
    public String getRulesTOC() {
        return Messages.getString(SummaryDS.class, "rules.tocentry");
    }

    public String getProgramsTOC() {
        return Messages.getString(SummaryDS.class, "programs.tocentry");
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        Object value = null;

        // This name is matched ignoring case, so any spelling of subReportName yields null. The
        // subreportTemplate test below is case-sensitive.
        if (field.getName().equalsIgnoreCase("subReportName")) {
            value = null;
        } else if (field.getName().equals("subreportTemplate")) {
            InputStream is = currentValue.getReportTemplate();
            if (is != null) {

                try {
                    // A load failure is logged and not rethrown, leaving the field value null
                    // instead of ending the fill with an exception.
                    value = Utils.loadReport(is);
                } catch (JRException e) {
                    L.error("error at loading subreportTemplate", e);
                }
            } else {
                L.error("null subreportTemplate");
            }
        } else {
        
            value = super.getFieldValue(field);
        }
        return (value);
    }
}
