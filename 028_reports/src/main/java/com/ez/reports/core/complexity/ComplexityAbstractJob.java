/*
 * Builds a Jasper report job for complexity results. run asks beginJob whether it may proceed,
 * then fillReport resets the result list, the min/max fields and the chart parameters, lets the
 * subclass fill resultList in computeResults, sorts it and, with two or more results, renders
 * eight bar chart images into params. With at most 15 diagram items each chart has one bar per
 * result; with more, each chart is a ten-slice histogram built from the matching minN/maxN pair.
 * getDataSource and getReportParameters then hand the results, maxima, titles and images to the
 * report template, and customizeJasperPrint empties the list. Subclasses supply the graph info,
 * the constants, the initial canvas component and the results.
 */
package com.ez.reports.core.complexity;

import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.LogUtil;
import com.ez.report.generation.common.ui.ReportAnalysis;
import com.ez.report.generation.common.ui.ReportIDSegment;
import com.ez.report.generation.common.ui.ReportJob;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.reports.ezclient.common.internal.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.FlowArrangement;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.title.LegendItemBlockContainer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ComplexityAbstractJob extends ReportJob
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + //$NON-NLS-1$
            "\ufffd\ufffd Copyright Example Vendor 2003, 2017.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

    /**
     * Shared SLF4J logger for warnings about a missing graph info object, report failures, and the
     * per-slice counts at debug level.
     */
    private static final Logger L = LoggerFactory.getLogger(ComplexityAbstractJob.class);

    //data
    protected List resultList = new ArrayList();

    // STACKED BAR CHART
    protected JFreeChart bigStackedBarChart;
    /**
     * ltlStackedBarChart holds the latest per-item chart and bigStackedBarChart the latest
     * histogram chart; each createVerticalChart call overwrites its field, so after
     * createStackedBarChartImages only the eighth chart of the chosen style stays referenced.
     */
    protected JFreeChart ltlStackedBarChart;
    /**
     * Chooses the chart style in createStackedBarChartImages: 15 or fewer gives one bar per
     * result, more gives the ten-slice histogram. clearForJasperReport sets it back to zero before
     * each computeResults call.
     */
    protected int diagramItemsNumber = 0;
    
    // axis values
    protected double max8;
    /**
     * Per-indicator maxima, together with max8 above. clearForJasperReport starts them at negative
     * infinity, so any finite value is larger. getDataSource passes them in order max1 to max8,
     * and the histogram pairs max1 with field N, max2 with n, max3 with V, max4 with D, max5 with
     * L, max6 with E, max7 with T and max8 with B.
     */
    protected double max4;
    protected double max6;
    protected double max5;
    protected double max2;
    protected double max1;
    protected double max7;
    protected double max3;

    /**
     * Per-indicator minima, paired index by index with the maxima and reset to positive infinity,
     * so any finite value is smaller. getCountBarDataset uses each minN as the lower edge of the
     * first slice.
     */
    protected double min8;
    protected double min4;
    protected double min6;
    protected double min5;
    protected double min2;
    protected double min1;
    protected double min7;
    protected double min3;

    // localization
    protected Font labelFont = ReportsUtils.getFont(Locale.getDefault(), 10, false);
    /**
     * Both fonts are resolved for the default locale when the job is created: 10 points for axis,
     * item and legend text, 14 points for chart titles. They are set before the constructor body
     * runs, so they are ready when the hooks run.
     */
    protected Font titleFont = ReportsUtils.getFont(Locale.getDefault(), 14, false);

    /**
     * Static, so one value is shared by every job of every subclass, and initializeConstants runs
     * in each constructor and may replace them. Each title is used as a chart title, as report
     * parameter chart1.title to chart8.title, and, lowercased, inside the histogram's domain axis
     * label.
     */
    protected static String diagramTitle1 = ""; //$NON-NLS-1$
    protected static String diagramTitle2 = ""; //$NON-NLS-1$
    protected static String diagramTitle3 = ""; //$NON-NLS-1$
    protected static String diagramTitle4 = ""; //$NON-NLS-1$
    protected static String diagramTitle5 = ""; //$NON-NLS-1$
    protected static String diagramTitle6 = ""; //$NON-NLS-1$
    protected static String diagramTitle7 = ""; //$NON-NLS-1$
    protected static String diagramTitle8 = ""; //$NON-NLS-1$
    
    // constants
    //Spider
    protected static String SPIDER_AXIS_NAME_INDICATOR8 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR7 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR6 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR5 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR4 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR3 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR2 = ""; //$NON-NLS-1$
    protected static String SPIDER_AXIS_NAME_INDICATOR1 = ""; //$NON-NLS-1$

    /**
     * Order matters: initializeGraphInfo must set the inherited graphInfo before the close hook is
     * registered, then initialize and initializeConstants run. All three hooks run while this
     * constructor is still executing, before a subclass's own field initializers, so
     * implementations must not rely on those fields.
     */
    public ComplexityAbstractJob(String jobName, EZEntityID id)
    {
        super(jobName, id);

        initializeGraphInfo(id);
        // A null graphInfo is tolerated: the job is still constructed, but only a warning is
        // logged and no close hook is set.
        if (graphInfo != null)
        {
            graphInfo.setCloseHook(this);
        }
        else
        {
            L.warn("you must initialize graph info object"); //$NON-NLS-1$
        }

        initialize(id);
        initializeConstants();
    }

    /**
     * Uses the localized job name from the report.job.name message.
     */
    public ComplexityAbstractJob(EZEntityID id)
    {
        this(Messages.getString(ComplexityAbstractJob.class, "report.job.name"), id); //$NON-NLS-1$
    }

    protected abstract void initializeGraphInfo(EZEntityID id);

    /**
     * Takes the analysis from the ID's ReportIDSegment; when the ID has no such segment, the
     * inherited analysis field is left unchanged.
     */
    protected void initialize(EZEntityID id)
    {
        ReportIDSegment sg = id.getSegment(ReportIDSegment.class);
        if (sg != null)
        {
            this.analysis = (ReportAnalysis) sg.getAnalysis();
        }
    }

    protected abstract void initializeConstants();

    /**
     * Builds a fresh data source on each call from the current result list and the maxima in index
     * order 1 to 8, which differs from the field declaration order.
     */
    public JRDataSource getDataSource()
    {
        double[] maxArray = { max1, max2, max3, max4, max5, max6, max7, max8 };
        return new ComplexityDataSource(resultList, maxArray);
    }

    @SuppressWarnings("unchecked")
    public Map getReportParameters()
    {
        // Adds the locale parameter and the eight titles to the shared params map. That map also
        // holds the chart images and subreport streams written by fillReport, and the same map is
        // returned, not a copy.
        addLocaleParameter(params);

        params.put("chart1.title", diagramTitle1); //$NON-NLS-1$
        params.put("chart2.title", diagramTitle2); //$NON-NLS-1$
        params.put("chart3.title", diagramTitle3); //$NON-NLS-1$
        params.put("chart4.title", diagramTitle4); //$NON-NLS-1$
        params.put("chart5.title", diagramTitle5); //$NON-NLS-1$
        params.put("chart6.title", diagramTitle6); //$NON-NLS-1$
        params.put("chart7.title", diagramTitle7); //$NON-NLS-1$
        params.put("chart8.title", diagramTitle8); //$NON-NLS-1$
        params.put("color", "red"); //$NON-NLS-1$ //$NON-NLS-2$
        params.put("toc.jasper", getReportStream("/reports/subBase.jasper")); //$NON-NLS-1$ //$NON-NLS-2$

        // With zero or one result fillReport builds no charts, so the summary parameter is set to
        // null, matching the null chart images left by clearForJasperReport.
        if (resultList.size() < 2)
        {
            params.put("summary", null); //$NON-NLS-1$
        }
        return params;
    }

    /**
     * Returns the report template for this report.
     * 
     * @return the report template
     */
    public String getReportTemplate()
    {
        return "/reports/halstead_withTOC.jasper"; //$NON-NLS-1$
    }

    public void buildComponents(Composite composite)
    {
        super.buildComponents(composite);
        // After the superclass builds its widgets, the subclass's initial component becomes the
        // graph info canvas; without graph info only a warning is logged.
        if (graphInfo != null)
        {
            Component initialComp = getInitialComponent();
            graphInfo.setCanvasComponent(initialComp);
        }
        else
        {
            L.warn("you must initialize graph info object"); //$NON-NLS-1$
        }
    }

    protected abstract Component getInitialComponent();

    /**
     * Clears and then drops the parameter map and the result list before the superclass closes;
     * afterwards both fields are null, and customizeJasperPrint tolerates a null resultList.
     */
    public void closing()
    {
        params.clear();
        params = null;
        resultList.clear();
        resultList = null;
        super.closing();
    }

    /**
     * Runs the job<br>
     * First it tries to fetch the data using the method defined in
     * {@link ReportJob#beginJob(IProgressMonitor)}<br>
     * and if successfully it then fills the document
     * 
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor monitor)
    {
        // Starts from OK; the monitor tasks use -1, the IProgressMonitor value for an unknown
        // amount of work.
        IStatus st = Status.OK_STATUS;
        monitor.beginTask(Messages.getString(ComplexityAbstractJob.class, "monitor.task.askingPermission"), -1); //$NON-NLS-1$

        // beginJob decides whether the report may run; a false result returns CANCEL_STATUS
        // without calling fillReport.
        if ((beginJob(monitor)))
        {
            // fills the report
            monitor.beginTask(Messages.getString(ComplexityAbstractJob.class, "monitor.task.fillReport"), -1); //$NON-NLS-1$
            try
            {
                // fillReport must finish before super.run. An exception from either step is
                // logged, passed to LogUtil.displayErrorMessage as an ERROR status, and the
                // monitor is marked canceled; CANCEL_STATUS is returned rather than an error
                // status.
                fillReport(monitor);
                st = super.run(monitor);
            }
            catch (Exception e)
            {
                L.error("error executing report", e); //$NON-NLS-1$
                LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ez.reports.ezclient.common", e.getMessage(), e), false); //$NON-NLS-1$
                monitor.setCanceled(true);
                return Status.CANCEL_STATUS;
            }
        }
        else
        {
            st = Status.CANCEL_STATUS;
        }
        return st;
    }

    @SuppressWarnings("unchecked")
    protected void fillReport(IProgressMonitor monitor)
    {
        // The reset comes first so that results, extremes and chart images from an earlier run
        // cannot leak into this one; computeResults then starts from an empty list, a zero item
        // count and infinite extremes.
        clearForJasperReport();
        monitor.subTask(Messages.getString(ComplexityAbstractJob.class, "monitor.subtask.computeResults")); //$NON-NLS-1$        
        computeResults(monitor);

        // sorter
        monitor.subTask(Messages.getString(ComplexityAbstractJob.class, "monitor.subtask.sortResults")); //$NON-NLS-1$        
        // Sorting happens before charting, so the per-item charts show bars in the comparator's
        // order, because DefaultCategoryDataset keeps categories in insertion order.
        Collections.sort(resultList, new Obj4ComplexityComparator());

        // diagrams
        if (resultList.size() > 1)
        {
            // Charts need at least two results; with one or none the chart parameters stay null
            // from the reset.
            monitor.subTask(Messages.getString(ComplexityAbstractJob.class, "monitor.subtask.createCharts")); //$NON-NLS-1$                 
            createStackedBarChartImages();
        }
    }

    /**
     * Resets the state a fill writes, including the eight chart image parameters, which are set to
     * null so the template gets no image when charts are skipped.
     */
    private void clearForJasperReport()
    {
        // clear the data fields
        resultList.clear();
        diagramItemsNumber = 0;
        viewTabLabel = ""; //$NON-NLS-1$
        
        // reset the min/max values
        min3 = Double.POSITIVE_INFINITY;
        min4 = Double.POSITIVE_INFINITY;
        min5 = Double.POSITIVE_INFINITY;
        min6 = Double.POSITIVE_INFINITY;
        min7 = Double.POSITIVE_INFINITY;
        min8 = Double.POSITIVE_INFINITY;
        min1 = Double.POSITIVE_INFINITY;
        min2 = Double.POSITIVE_INFINITY;

        max3 = Double.NEGATIVE_INFINITY;
        max4 = Double.NEGATIVE_INFINITY;
        max5 = Double.NEGATIVE_INFINITY;
        max6 = Double.NEGATIVE_INFINITY;
        max7 = Double.NEGATIVE_INFINITY;
        max8 = Double.NEGATIVE_INFINITY;
        max1 = Double.NEGATIVE_INFINITY;
        max2 = Double.NEGATIVE_INFINITY;

        // reset params
        params.put("halsteadChartVertical", null); //$NON-NLS-1$
        params.put("halsteadChartVertical1", null); //$NON-NLS-1$
        params.put("halsteadChartVertical2", null); //$NON-NLS-1$
        params.put("halsteadChartVertical3", null); //$NON-NLS-1$
        params.put("halsteadChartVertical4", null); //$NON-NLS-1$
        params.put("halsteadChartVertical5", null); //$NON-NLS-1$
        params.put("halsteadChartVertical6", null); //$NON-NLS-1$
        params.put("halsteadChartVertical7", null); //$NON-NLS-1$
    }

    /**
     * Fills params halsteadChartVertical to halsteadChartVertical7 with one image per indicator,
     * in the order N, n, V, D, L, E, T, B, then sets the four subreport streams in either branch.
     */
    protected void createStackedBarChartImages()
    {
        // few items: one bar per item
        if (diagramItemsNumber <= 15)
        {
            // One dataset per indicator, each with the single row region and one column per result
            // name. addValue replaces an existing value for the same keys, so two results sharing
            // a name end up as a single bar holding the later value.
            DefaultCategoryDataset datasetN = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetn = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetV = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetD = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetL = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetE = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetT = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetB = new DefaultCategoryDataset();

            for (Iterator itt = resultList.iterator(); itt.hasNext();)
            {
                Obj4ComplexityReport halsteadObj = (Obj4ComplexityReport) itt.next();

                String name = (String) halsteadObj.get("name"); //$NON-NLS-1$
                datasetN.addValue((Double) halsteadObj.get("N"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetn.addValue((Double) halsteadObj.get("n"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetV.addValue((Double) halsteadObj.get("V"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetD.addValue((Double) halsteadObj.get("D"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetL.addValue((Double) halsteadObj.get("L"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetE.addValue((Double) halsteadObj.get("E"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetT.addValue((Double) halsteadObj.get("T"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
                datasetB.addValue((Double) halsteadObj.get("B"), "region", name); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // These charts use the private overload: no legend, no axis labels, no min/max text,
            // and category names rotated 90 degrees.
            createVerticalChart(getTextTitle(diagramTitle1), datasetN, "halsteadChartVertical"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle2), datasetn, "halsteadChartVertical1"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle3), datasetV, "halsteadChartVertical2"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle4), datasetD, "halsteadChartVertical3"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle5), datasetL, "halsteadChartVertical4"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle6), datasetE, "halsteadChartVertical5"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle7), datasetT, "halsteadChartVertical6"); //$NON-NLS-1$
            createVerticalChart(getTextTitle(diagramTitle8), datasetB, "halsteadChartVertical7"); //$NON-NLS-1$
        }

        // count bar
        else
        {
            // Histogram branch: each indicator's results are counted into ten slices between its
            // min and max, and the extremes are printed under the legend.
            createVerticalChart(diagramTitle1, getCountBarDataset(min1, max1, "N"), "halsteadChartVertical", min1, max1); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle2, getCountBarDataset(min2, max2, "n"), "halsteadChartVertical1", min2, max2); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle3, getCountBarDataset(min3, max3, "V"), "halsteadChartVertical2", min3, max3); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle4, getCountBarDataset(min4, max4, "D"), "halsteadChartVertical3", min4, max4); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle5, getCountBarDataset(min5, max5, "L"), "halsteadChartVertical4", min5, max5); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle6, getCountBarDataset(min6, max6, "E"), "halsteadChartVertical5", min6, max6); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle7, getCountBarDataset(min7, max7, "T"), "halsteadChartVertical6", min7, max7); //$NON-NLS-1$ //$NON-NLS-2$
            createVerticalChart(diagramTitle8, getCountBarDataset(min8, max8, "B"), "halsteadChartVertical7", min8, max8); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // subreports
        params.put("SubreportStream1", getReportStream("/reports/halstead_chartVertical.jasper")); //$NON-NLS-1$
        params.put("SubreportStream2", getReportStream("/reports/halstead_chartVertical1.jasper")); //$NON-NLS-1$
        params.put("SubreportStream3", getReportStream("/reports/halstead_chartVertical2.jasper")); //$NON-NLS-1$
        params.put("SubreportStream4", getReportStream("/reports/halstead_chartVertical3.jasper")); //$NON-NLS-1$
    }

    /**
     * Splits [min, max] into ten equal slices and counts the results in each by field. Boundaries
     * use strict less-than, so a value on an edge goes to the higher slice, max always lands in
     * the last one, and equal min and max put every value there. Example: min 0 and max 50 give a
     * width of 5; a value of 12 fails 12 < 5 and 12 < 10, passes 12 < 15, and counts in the third
     * slice, labelled 30.
     */
    protected DefaultCategoryDataset getCountBarDataset(double min, double max, String field)
    {
        // get value range intervals that contain halstead subrange value
        double valuesRange = max - min;

        // build slices: one counter per tenth of the value range
        int count0 = 0;
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        int count4 = 0;
        int count5 = 0;
        int count6 = 0;
        int count7 = 0;
        int count8 = 0;
        int count9 = 0;

        double obj;
        for (Iterator itt = resultList.iterator(); itt.hasNext();)
        {
            Obj4ComplexityReport halsteadObj = (Obj4ComplexityReport) itt.next();
            // The field must hold a Double; a null value throws NullPointerException when unboxed.
            obj = ((Double) halsteadObj.get(field)).doubleValue();
            if (obj < min + valuesRange / 10.0)
            {
                ++count0;
            }
            else if (obj < min + 2.0 * valuesRange / 10.0)
            {
                ++count1;
            }
            else if (obj < min + 3.0 * valuesRange / 10.0)
            {
                ++count2;
            }
            else if (obj < min + 4.0 * valuesRange / 10.0)
            {
                ++count3;
            }
            else if (obj < min + 5.0 * valuesRange / 10.0)
            {
                ++count4;
            }
            else if (obj < min + 6.0 * valuesRange / 10.0)
            {
                ++count5;
            }
            else if (obj < min + 7.0 * valuesRange / 10.0)
            {
                ++count6;
            }
            else if (obj < min + 8.0 * valuesRange / 10.0)
            {
                ++count7;
            }
            else if (obj < min + 9.0 * valuesRange / 10.0)
            {
                ++count8;
            }
            else
            {
                ++count9;
            }
        }

        // Column keys 10 to 100 name each slice by the upper edge of its share of the range, in
        // tenths, matching the procent.of.label axis text.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(count0, "region", "10"); //$NON-NLS-1$ //$NON-NLS-2$
        // Logs the ten counts at debug level; its place between the first two addValue calls has
        // no effect on the dataset.
        L
                .debug("{} {} {} {} {} {} {} {} {} {}", new Object[] { Integer.valueOf(count0), Integer.valueOf(count1), Integer.valueOf(count2), Integer.valueOf(count3), Integer.valueOf(count4), Integer.valueOf(count5), Integer.valueOf(count6), Integer.valueOf(count7), Integer.valueOf(count8), Integer.valueOf(count9) }); //$NON-NLS-1$
        dataset.addValue(count1, "region", "20"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count2, "region", "30"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count3, "region", "40"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count4, "region", "50"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count5, "region", "60"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count6, "region", "70"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count7, "region", "80"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count8, "region", "90"); //$NON-NLS-1$ //$NON-NLS-2$
        dataset.addValue(count9, "region", "100"); //$NON-NLS-1$ //$NON-NLS-2$

        return dataset;
    }
    
    /**
     * Builds the histogram's domain axis label from the procent.of.label message, with the
     * lowercased title as its argument; lowercasing follows the default locale.
     */
    protected String getVerticalChartDomainAxisLabel(String title)
    {
    	String axisLabel = title;
    	return Messages.getString(ComplexityAbstractJob.class, "procent.of.label", new String[] {axisLabel.toLowerCase()});
    }
    
    /**
     * The title is ignored: every histogram's range axis shows the occurrences.label message. Both
     * label methods are protected, so subclasses can override them.
     */
    protected String getVerticalChartRangeAxisLabel(String title)
    {
    	return Messages.getString(ComplexityAbstractJob.class, "occurrences.label");
    }

    /**
     * Wraps a title in the 14-point title font for the per-item charts.
     */
    protected TextTitle getTextTitle(String title)
    {
        return new TextTitle(title, titleFont);
    }

    /**
     * fillReport calls this after the reset and before sorting. resultList must receive
     * Obj4ComplexityReport entries whose name is a String and whose eight indicator values are
     * Doubles, as the later casts require. The histograms read minN/maxN and the chart branch
     * reads diagramItemsNumber; otherwise these keep their reset values.
     */
    protected abstract void computeResults(IProgressMonitor monitor);

    protected void createVerticalChart(String title, DefaultCategoryDataset dataset, String paramName, double minValue, double maxValue)
    {
        
        String verticalChartDomainAxisLabel = getVerticalChartDomainAxisLabel(title);
        String verticalChartRangeAxisLabel = getVerticalChartRangeAxisLabel(title);
        // Legend on, tooltips and URLs off; the chart title is set separately so it can use
        // titleFont.
        bigStackedBarChart = ChartFactory.createStackedBarChart(null, verticalChartDomainAxisLabel, verticalChartRangeAxisLabel, dataset, PlotOrientation.VERTICAL, true, false, false);
        bigStackedBarChart.setTitle(new TextTitle(title, titleFont));
        bigStackedBarChart.setBackgroundPaint(Color.white);
        bigStackedBarChart.setBorderVisible(false);

        CategoryPlot plot = bigStackedBarChart.getCategoryPlot();
        plot.setOutlinePaint(Color.white);

        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlinesVisible(true);

        CategoryAxis axis = plot.getDomainAxis();
        axis.setAxisLinePaint(Color.black);
        axis.setLabelFont(labelFont);

        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
        rangeAxis.setAxisLinePaint(Color.black);
        rangeAxis.setLabelFont(labelFont);

        StackedBarRenderer renderer = (StackedBarRenderer)plot.getRenderer();
        renderer.setMaximumBarWidth(0.10);

        renderer.setShadowVisible(false);
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setDrawBarOutline(true);
        renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);
        Color color = new Color(255, 142, 149);
        renderer.setSeriesPaint(0, color);

        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        renderer.setBaseItemLabelsVisible(true);
        renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition());
        renderer.setBaseItemLabelFont(labelFont);

        // Formats the extremes in the default locale without grouping separators, so 12345.5
        // prints as 12345.5 rather than 12,345.5 in an English locale; DecimalFormat keeps at most
        // three fraction digits by default.
        NumberFormat df = DecimalFormat.getInstance();
        df.setGroupingUsed(false);
        String max = df.format(maxValue);
        String min = df.format(minValue);

        // Replaces the legend's content wrapper: the dataset's legend items flow in the middle,
        // the stackedbar.toptitle text sits above, and the stackedbar.bottomtitle text, filled
        // with min then max, sits below.
        LegendTitle lt = bigStackedBarChart.getLegend();
        lt.setBorder(0.0, 0.0, 0.0, 0.0);
        LegendItemBlockContainer lcontainer = new LegendItemBlockContainer(new FlowArrangement(), dataset, "");
        lcontainer.add(new TextTitle(Messages.getString(ComplexityAbstractJob.class, "stackedbar.toptitle"), labelFont), RectangleEdge.TOP);
        lcontainer.add(new TextTitle(Messages.getString(ComplexityAbstractJob.class, "stackedbar.bottomtitle", new String[] {min, max}), labelFont), RectangleEdge.BOTTOM);
        lt.setWrapper(lcontainer);

        // Lays the chart out at 550 by 380 units and scales it into an 1100 by 760 pixel image,
        // twice the resolution, then stores it under paramName.
        Image img = bigStackedBarChart.createBufferedImage(1100, 760, 550., 380., null);
        params.put(paramName, img);
    }

    /**
     * Per-item chart: no legend, axis labels or tooltips. The range axis gets 10 percent headroom
     * above the tallest bar, and category names are rotated to read downward.
     */
    private void createVerticalChart(TextTitle title, DefaultCategoryDataset dataset, String paramName)
    {
        ltlStackedBarChart = ChartFactory.createStackedBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, false, false, false);
        ltlStackedBarChart.setBackgroundPaint(Color.white);
        ltlStackedBarChart.setBorderVisible(false);
        ltlStackedBarChart.setTitle(title);

        CategoryPlot plot = ltlStackedBarChart.getCategoryPlot();
        plot.setOutlinePaint(Color.white);

        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlinesVisible(true);

        CategoryAxis axis = plot.getDomainAxis();
        axis.setAxisLinePaint(Color.black);
        axis.setLabelFont(labelFont);
        axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);

        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
        rangeAxis.setUpperMargin(0.10);
        rangeAxis.setAxisLinePaint(Color.black);
        rangeAxis.setLabelFont(labelFont);

        StackedBarRenderer renderer = (StackedBarRenderer)plot.getRenderer();
        renderer.setMaximumBarWidth(0.10);

        Color color = new Color(255, 142, 149);
        renderer.setSeriesPaint(0, color);

        renderer.setShadowVisible(false);
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setDrawBarOutline(true);
        renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);

        // Same doubled-resolution rendering as the histogram image, stored under paramName.
        Image img = ltlStackedBarChart.createBufferedImage(1100, 760, 550., 380., null);
        params.put(paramName, img);
    }    

    @Override
    protected boolean useScriptlet() {
        return true;
    }
    
    /**
     * Given the filled print, the result list is emptied, guarded against closing having set it to
     * null. The inherited table-of-contents move and page filtering steps then run in that order.
     */
    @Override
    protected void customizeJasperPrint(JasperPrint print) {
        if(resultList != null) {
            resultList.clear();
        }
        
        moveTableOfContents(print);
        filterPages(print);
    }
}
