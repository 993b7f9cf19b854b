/*
 * Feeds a fixed list of cyclomatic result rows to the report engine one at a time, answering each
 * field by a name lookup in the current row.
 */
package com.ez.report.application.ezreport.reports.cyclomatic;

import com.ez.report.application.reports.all.Obj4CyclomaticReport;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class CyclomaticDataSource extends AbstractReportDataSource {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
            + "5737-B16\n"
            + "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

    /* current value */
    private Object currentValue;

    /* iterator used */
    private Iterator iterator;

    public CyclomaticDataSource(List list) {
        // The iterator is taken once here, so the list must be complete and sorted before
        // construction, and the source can be walked only once.
        iterator = list.iterator();
    }

    public boolean nextItem() throws JRException {
        // A null element is treated like the end of the list: it stops iteration, and any elements
        // after it are never reached.
        currentValue = (iterator.hasNext()) ? iterator.next() : null;
        if (currentValue != null) {
            return true;
        }
        return false;
    }

    public Object getFieldValue(JRField field) throws JRException {
        Object value = null;

        Obj4CyclomaticReport values = (Obj4CyclomaticReport)currentValue;
        value = values.get(field.getName());

        return value;
    }
}
