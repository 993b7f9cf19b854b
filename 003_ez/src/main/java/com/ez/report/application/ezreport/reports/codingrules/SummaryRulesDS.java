/*
 * Extends a detail data source with two extra fields that let a report draw a totals row under the
 * rule summary. One field yields the compiled totals layout. The other yields a one-row,
 * three-column data source built lazily from the pair given to setTotals, so setTotals has to run
 * before the report first asks for the totalsDS field.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import com.ez.internal.utils.Pair;
import com.ez.report.application.ezreport.reports.impact.ObjectForSubreport3Link;
import com.ez.report.application.ezreport.reports.impact.fieldexpansion.DetailsDataSource;
import com.ez.report.application.internal.Messages;
import com.ez.report.generation.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryRulesDS extends DetailsDataSource {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
            + "5737-B16\n"
            + "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

    private static final Logger L = LoggerFactory.getLogger(SummaryRulesDS.class);

    /**
     * Holds the pair of counts shown in the middle and right columns of the totals row; null
     * leaves those columns unset.
     */
    private Pair<Integer, Integer> totalValues;

    /**
     * Caches the totals row source: it is built on the first request and the same instance is
     * returned afterwards.
     */
    private DetailsDataSource totalsDS;

    public SummaryRulesDS(String subreportName, List list, int _columns) {
        super(subreportName, list, _columns);
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
     */
    @Override
    public Object getFieldValue(JRField field) throws JRException {
        Object value = null;
        if (field.getName().equals("totalsTemplate")) {
            try {
                // The compiled layout is loaded again on every request for this field; on failure
                // the error is logged and null is returned.
                value = Utils.loadReport("reports/subCols3_totals.jasper");
            }
            catch (JRException e) {
                L.error("error at loading totalsTemplate", e);
            }
        } else if (field.getName().equals("totalsDS")) {
            value = getTotals();
        } else {
            value = super.getFieldValue(field);
        }
        return value;
    }

    private Object getTotals() {
        // The row is built only once, so totals passed to setTotals after the first request do not
        // change it. For totals (12, 3) the row reads the localized label, "12", "3".
        if (totalsDS == null) {
            totalsDS = new DetailsDataSource(3);
            List<ObjectForSubreport3Link> totalsLst = new ArrayList<ObjectForSubreport3Link>();
            totalsDS.setList(totalsLst);

            ObjectForSubreport3Link obj = new ObjectForSubreport3Link();
            obj.setLeftValue(Messages.getString(SummaryRulesDS.class, "totals.label"));
            if (totalValues != null) {
                obj.setMiddleValue(totalValues.getFirst().toString());
                obj.setRightValue(totalValues.getSecond().toString());
            }
            totalsLst.add(obj);
        }

        return totalsDS;
    }

    public void setTotals(Pair<Integer, Integer> totals) {
        this.totalValues = totals;
    }
}
