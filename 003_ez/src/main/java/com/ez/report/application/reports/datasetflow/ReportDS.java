/*
 * Supplies a JasperReports fill with one Object4Report per row. It takes rows off the front of the
 * list given to the constructor, and getFieldValue answers each field by its name. Per-row fields
 * read the current item. The summary and legend fields return the same shared ElementGroupInfo on
 * every row. Call setLegends before filling, or legendDataSource yields null.
 */
package com.ez.report.application.reports.datasetflow;

import com.ez.report.application.reports.all.Object4Report;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.utils.ReportsUtils;

import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the JRDataSource for generating DatasetsFlow Report.
 * 
 */
public class ReportDS extends AbstractReportDataSource
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n\ufffd\ufffd Copyright Sample Vendor Inc. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-N$

    private static final Logger L = LoggerFactory.getLogger(ReportDS.class);

    /**
     * Set by nextItem. It is null before the first call and after the list runs out, so per-row
     * fields may only be read after nextItem has returned true.
     */
    private Object4Report currentValue;

    /** the list of Elements details for a report item (subreport) */
    private List<Object4Report> list;

    private ElementGroupInfo summaryElem;
    private ElementGroupInfo legends;

    public ReportDS(List<Object4Report> list, ElementGroupInfo summaryElem)
    {
        // The list is kept, not copied, and nextItem removes from it, so the caller's list is
        // empty once every row has been read.
        this.list = list;
        this.summaryElem = summaryElem;
    }

    public void setLegends(ElementGroupInfo legends)
    {
        this.legends = legends;
    }

    @Override
    public boolean nextItem() throws JRException
    {
        // Removing index 0 hands out items in list order: [a, b] gives a, then b, then false. A
        // null element also ends the rows early.
        currentValue = list.size() > 0 ? list.remove(0) : null;
        return currentValue != null ? true : false;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException
    {
        Object value = null;
        // A field name that matches none of these branches yields null.
        if (field.getName().equals("summaryDataSource")) //$NON-NLS-N$
        {
            value = summaryElem;
        }
        else if (field.getName().equals("detailName")) //$NON-NLS-N$
        {
            value = currentValue.getDetailName();
        }
        else if (field.getName().equals("detailsDataSource")) //$NON-NLS-N$
        {
            value = currentValue.getElemDetails();
        }
        else if (field.getName().equals("legendDataSource")) //$NON-NLS-N$
        {
            value = legends;
        }
        else if (field.getName().equals("detailTOC")) //$NON-NLS-N$
        {
            // Falls back to the detail name when no TOC text is set.
            value = (currentValue.getDetailTOC() != null ? currentValue.getDetailTOC() : currentValue.getDetailName());
        }
        else if (field.getName().equals("tocTooltip")) //$NON-NLS-N$
        {
            value = ReportsUtils.prepareTooltip(currentValue.getTocTooltip());
        }
        return value;
    }
}
