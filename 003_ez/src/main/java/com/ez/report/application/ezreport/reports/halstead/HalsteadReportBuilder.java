/*
 * Builds a Halstead-metrics report for a set of selected programs. It reads the report model,
 * computes per-program counts under a shared project lock, and turns each result row into a report
 * object that feeds a Jasper data source, a CSV export and a set of chart images. getDataSource
 * drives the run through data(), which fills resultList, the eight running maxima and the shared
 * parameters map that getReportParameters, the chart builders and the templates all read.
 * getReportModel builds the model lazily, and data() calls it before reading any model property.
 * Charts show one bar per program for up to fifteen programs and a ten-bucket distribution against
 * each metric's maximum above that; cleanMemory drops lists, charts and fonts, so it belongs after
 * the report is finished.
 */
package com.ez.report.application.ezreport.reports.halstead;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.internal.utils.CSVWriter;
import com.ez.internal.utils.ErrorUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.computation.HalsteadValue;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.all.Obj4HalsteadReport;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.report.generation.common.utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HalsteadReportBuilder extends AbstractReportBuilder {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd." + //$NON-NLS-1$
            "\n5737-B16" + //$NON-NLS-1$
            "\n\ufffd\ufffd Copyright Acme Ltd. 2003, 2017." + //$NON-NLS-1$
            "\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
            "\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(HalsteadReportBuilder.class);

    /**
     * Holds one report object per row returned by the computation. It is cleared at the start of
     * each data() run and sorted at its end, then read by the data source, the per-program charts
     * and getCountBarDataset.
     */
    List<Obj4HalsteadReport> resultList = null;

    /**
     * Holds the largest value seen for each metric in the current run. Each starts at 0 and only
     * rises, is reset by clearForJasperReport, is passed to the data source and sets the top of
     * the ten chart buckets. A metric whose every value is 0 or below keeps a maximum of 0.
     */
    private double maxV = 0;
    private double maxD = 0;
    private double maxL = 0;
    private double maxE = 0;
    private double maxT = 0;
    private double maxB = 0;
    private double maxN = 0;
    private double maxn = 0;

    String viewTabLabel = ""; //$NON-NLS-1$
    /**
     * Counts the rows turned into report objects in this run, so after data() it equals
     * resultList's size. It decides between the per-program chart (at most 15) and the bucketed
     * chart.
     */
    private int diagramItemsNumber = 0;
    /**
     * Fonts for axis labels (10 pt), chart titles (14 pt) and bucket labels over bars (8 pt), all
     * taken for the default locale; cleanMemory sets them to null.
     */
    private Font labelFont = ReportsUtils.getFont(Locale.getDefault(), 10, false);
    private Font titleFont = ReportsUtils.getFont(Locale.getDefault(), 14, false);
    private Font intervalFont = ReportsUtils.getFont(Locale.getDefault(), 8, false);

    /**
     * Each holds the last chart built by the matching createVerticalChart overload. Only the image
     * rendered from a chart is kept in parameters, so these fields hold just the most recent
     * chart.
     */
    private JFreeChart verticalChart;
    private JFreeChart barChart;
    /**
     * Open only during getDataSource: it is created before data() runs, written once per row by
     * data(), and closed in the finally block. When it is null the header, the export registration
     * and every row write are skipped.
     */
    private CSVWriter csvWriter;

    /**
     * Starts with no model and an empty result list; the model is built on the first call to
     * getReportModel.
     */
    public HalsteadReportBuilder(final String reportName, final String settings) {
        super();
        this.report = null;
        this.resultList = new LinkedList<Obj4HalsteadReport>();
    }

    @Override
    public AbstractReportDataSource getDataSource(final IProgressMonitor pmonitor) {
        // Progress is scaled to 100 units, and all of them go to the data() child monitor.
        SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
        monitor.setTaskName(Messages.getString(HalsteadReportBuilder.class, "collectingData.taskName")); //$NON-NLS-1$
        // The header is written before data() adds rows, and the file is registered as an exported
        // CSV only when a writer could be created.
        csvFile = createTempCSVFile();
        csvWriter = initTempCSVFile();
        if (csvWriter != null) {
            writeCSVHeader(csvWriter);
            addExportedFile(ExtraFileType.CSV, csvFile.getAbsolutePath());
        }
        try {
            data(monitor.newChild(100));
        } finally {
            // The writer is closed once data() has finished or failed, so after a successful run
            // the exported file is complete.
            if (csvWriter != null) {
                csvWriter.close();
            }
        }
        // The data is computed in full even in summary-only mode, because the CSV rows, counts and
        // chart parameters are filled as side effects; only the detail data source is left out,
        // and null is returned instead.
        boolean showSummaryOnly = (Boolean) getReportModel().getProperty("show summary only"); //$NON-NLS-1$
        if (showSummaryOnly) {
            return null;
        }
        // Maxima are passed in the order N, n, V, D, L, E, T, B, followed by the sorted rows.
        return new HalsteadDataSource(maxN, maxn, maxV, maxD, maxL, maxE, maxT, maxB, resultList);
    }

    /**
     * Column order here must match the row arrays written in data(): the resource name, then N, n,
     * V, D, L, E, T and B.
     */
    protected void writeCSVHeader(final CSVWriter csvWriter) {
        super.writeCSVHeader(csvWriter, Messages.getString(getClass(), "report.title")); //$NON-NLS-1$
        csvWriter.write(new String[] { Messages.getString(HalsteadReportBuilder.class, "resource.name"),
                Messages.getString(HalsteadReportBuilder.class, "program.length"),
                Messages.getString(HalsteadReportBuilder.class, "vocabulary.size"),
                Messages.getString(HalsteadReportBuilder.class, "program.volume"),
                Messages.getString(HalsteadReportBuilder.class, "difficulty.level"),
                Messages.getString(HalsteadReportBuilder.class, "program.level"),
                Messages.getString(HalsteadReportBuilder.class, "effort.implement"),
                Messages.getString(HalsteadReportBuilder.class, "time.implement"),
                Messages.getString(HalsteadReportBuilder.class, "number.of.bugs") });
    }

    @Override
    public JasperPrint getReportDocument() {
        // Returns null until getReportModel has created the model.
        return report != null ? report.print : null;
    }

    @Override
    public Map getReportParameters(final IProgressMonitor pmonitor) {
        // Only static parameters are added here; the input count, application names, chart images
        // and subreport streams go into the same map from data() during getDataSource.
        SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
        monitor.setTaskName(Messages.getString(HalsteadReportBuilder.class, "computeParams.taskName")); //$NON-NLS-1$
        addLocaleParameter(parameters);
        putExternalizedParameters(parameters);
        monitor.worked(100);
        return parameters;
    }

    /************************** Data **************************/
    private void data(final IProgressMonitor pmonitor) {
        // Resets the list, counter and maxima and nulls the chart parameters, so a run with one or
        // no results leaves no images from an earlier run in the map.
        clearForJasperReport();
        SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
        monitor.setTaskName(Messages.getString(HalsteadReportBuilder.class, "computeData.taskName")); //$NON-NLS-1$
        // get parameters
        monitor.setTaskName(Messages.getString(HalsteadReportBuilder.class, "getParams.taskName")); //$NON-NLS-1$
        // getReportModel is called here, before report.properties is read below, which guarantees
        // the model exists by then. For example, three selected inputs put "3" into both count
        // parameters.
        Set prgList = (Set) getReportModel().getProperty("inputs"); //$NON-NLS-1$
        int no = prgList.size();
        parameters.put("inputResourcesCount", new Integer(no).toString()); //$NON-NLS-1$ 
        buildInputs4Appendix(prgList);
        parameters.put("appendixFirstLineValue", String.valueOf(no)); //$NON-NLS-1$
        // application names
        parameters.put("title.appFieldValues", applicationsName);
        monitor.worked(10);
        checkStop();
        // compute data
        Map<Integer, ProgramInputNoGUI> inputMap = new HashMap<Integer, ProgramInputNoGUI>();
        monitor.setTaskName(Messages.getString(HalsteadReportBuilder.class, "getData.taskName")); //$NON-NLS-1$
        HalsteadValue hVal = new HalsteadValue(!runInBatch, project);
        // The model's properties, including the numeric settings keys copied in getReportModel,
        // are handed to the computation.
        hVal.setReportProperties(report.properties);
        String[][] halResults = null;
        IMFConnectionService connService = ServiceUtils.getService(IMFConnectionService.class);
        IMFProjectHandler ph = connService.getProjectHandler(project);
        try {
            // The computation runs inside executeWithLock under a shared lock, and its rows are
            // read from the runnable after the call returns. An interrupt becomes a
            // CanceledException. An execution failure goes to ErrorUtils, and if that call
            // returns, halResults stays null and the warning branch below runs.
            ComputeWithLock r = new ComputeWithLock(hVal, prgList, inputMap, pInfo, parameters);
            ph.executeWithLock(ph, r, LockType.Shared, monitor);
            halResults = r.results;
        } catch (InterruptedException e) {
            throw new CanceledException("connection interrupted");
        } catch (ExecutionException e) {
            ErrorUtils.handleExecutionException(e);
        }
        monitor.worked(30);
        // Messages gathered by the computation are appended to the builder's queue only when there
        // are any.
        Queue<LogMessage> mess = hVal.getMessages();
        if (mess != null && !mess.isEmpty()) {
            messages.addAll(mess);
        }
        // The input set is not needed past this point.
        prgList = null;
        // create JavaBean data source for the values
        if (halResults != null) {
            L.debug("HALSTEAD results:"); //$NON-NLS-1$
            // The sub-monitor spreads 40 units across the rows, one tick per row.
            SubMonitor resMonitor = SubMonitor.convert(monitor.newChild(40), halResults.length);
            // Each row holds the program id in column 0 and four counts in columns 1 to 4, logged
            // as N1, n1, N2 and n2.
            for (int i = 0; i < halResults.length; i++) {
                checkStop();
                L.debug("program id: {}", halResults[i][0]); //$NON-NLS-1$
                L.debug("N1: {}", halResults[i][1]); //$NON-NLS-1$
                L.debug("n1: {}", halResults[i][2]); //$NON-NLS-1$
                L.debug("N2: {}", halResults[i][3]); //$NON-NLS-1$
                L.debug("n2: {}", halResults[i][4]); //$NON-NLS-1$
                L.debug("\n"); //$NON-NLS-1$
                String prgID = halResults[i][0];
                // The id text is parsed to an Integer to find the input handed to the computation,
                // and that input's listable name labels the row.
                ProgramInputNoGUI pi = inputMap.get(Integer.valueOf(prgID));
                String prgName = pi.getListableName();

                // Columns are passed in the order 1, 3, 2, 4, which are the values logged as N1,
                // N2, n1 and n2.
                Obj4HalsteadReport obj = new Obj4HalsteadReport(Messages.getString(HalsteadReportBuilder.class, "resource.name"), prgName,
                        Integer.valueOf(halResults[i][1]), Integer.valueOf(halResults[i][3]),
                        Integer.valueOf(halResults[i][2]), Integer.valueOf(halResults[i][4]));
                diagramItemsNumber++;
                // The eight derived values are read back by key as Double, and each maximum only
                // rises. For example, rows with V of 40.0 and then 65.5 leave maxV at 65.5.
                if (maxN < (Double) obj.get("N")) {
                    maxN = (Double) obj.get("N");
                }
                if (maxn < (Double) obj.get("n")) {
                    maxn = (Double) obj.get("n");
                }
                if (maxB < (Double) obj.get("B")) {
                    maxB = (Double) obj.get("B");
                }
                if (maxT < (Double) obj.get("T")) {
                    maxT = (Double) obj.get("T");
                }
                if (maxE < (Double) obj.get("E")) {
                    maxE = (Double) obj.get("E");
                }
                if (maxL < (Double) obj.get("L")) {
                    maxL = (Double) obj.get("L");
                }
                if (maxD < (Double) obj.get("D")) {
                    maxD = (Double) obj.get("D");
                }
                if (maxV < (Double) obj.get("V")) {
                    maxV = (Double) obj.get("V");
                }
                // The row layout matches writeCSVHeader; values go through String.valueOf, so a
                // value of 12 is written as "12.0".
                if (csvWriter != null) {
                    csvWriter.write(new String[] { prgName, String.valueOf(((Double) obj.get("N")).doubleValue()),
                            String.valueOf(((Double) obj.get("n")).doubleValue()), String.valueOf(((Double) obj.get("V")).doubleValue()),
                            String.valueOf(((Double) obj.get("D")).doubleValue()), String.valueOf(((Double) obj.get("L")).doubleValue()),
                            String.valueOf(((Double) obj.get("E")).doubleValue()), String.valueOf(((Double) obj.get("T")).doubleValue()),
                            String.valueOf(((Double) obj.get("B")).doubleValue()) });
                }
                resultList.add(obj);
                resMonitor.worked(1);
            }
            // Closes out any ticks the loop did not use.
            resMonitor.setWorkRemaining(0);
        } else {
            L.warn("no results for HALSTEAD report"); //$NON-NLS-1$
        }
        // The lookup map is only needed while rows are labelled.
        inputMap.clear();
        inputMap = null;
        monitor.setTaskName(Messages.getString(HalsteadReportBuilder.class, "processData.taskName")); //$NON-NLS-1$
        // Sorting happens before charting, so bars in the per-program charts follow the
        // comparator's order, and the data source receives the same sorted list.
        Collections.sort(resultList, new Obj4HalsteadComparator());
        checkStop();
        // Charts are built only for two or more programs; otherwise the chart parameters stay null
        // from the reset and no subreport streams are set.
        if (resultList.size() > 1) {
            createStackedBarChartImages();
        }
        monitor.worked(10);
        // done, last entry
        monitor.setWorkRemaining(0);
    }

    private void clearForJasperReport() {
        resultList.clear();
        diagramItemsNumber = 0;
        viewTabLabel = ""; //$NON-NLS-1$
        maxV = 0;
        maxD = 0;
        maxL = 0;
        maxE = 0;
        maxT = 0;
        maxB = 0;
        maxN = 0;
        maxn = 0;

        // These eight keys are the ones the chart builders fill, one per metric.
        parameters.put("halsteadChartVertical", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical1", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical2", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical3", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical4", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical5", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical6", null); //$NON-NLS-1$
        parameters.put("halsteadChartVertical7", null); //$NON-NLS-1$
    }

    private void createStackedBarChartImages() {
        // For 2 to 15 programs each metric gets one bar per program; from 16 programs up each
        // metric gets a ten-bucket count instead.
        if (diagramItemsNumber <= 15) {
            DefaultCategoryDataset datasetN = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetn = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetV = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetD = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetL = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetE = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetT = new DefaultCategoryDataset();
            DefaultCategoryDataset datasetB = new DefaultCategoryDataset();

            Iterator<Obj4HalsteadReport> itt = resultList.iterator();
            while (itt.hasNext()) {
                checkStop();
                Obj4HalsteadReport halsteadObj = itt.next();
                // All values go under one row key, so each chart has a single series, which is why
                // only series 0 is coloured. DefaultCategoryDataset replaces a value added again
                // under the same keys, so two programs with the same name share one bar holding
                // the later value.
                String name = (String) halsteadObj.get("name");

                datasetN.addValue(((Double) halsteadObj.get("N")).doubleValue(), "region", name);
                datasetn.addValue(((Double) halsteadObj.get("n")).doubleValue(), "region", name);
                datasetV.addValue(((Double) halsteadObj.get("V")).doubleValue(), "region", name);
                datasetD.addValue(((Double) halsteadObj.get("D")).doubleValue(), "region", name);
                datasetL.addValue(((Double) halsteadObj.get("L")).doubleValue(), "region", name);
                datasetE.addValue(((Double) halsteadObj.get("E")).doubleValue(), "region", name);
                datasetT.addValue(((Double) halsteadObj.get("T")).doubleValue(), "region", name);
                datasetB.addValue(((Double) halsteadObj.get("B")).doubleValue(), "region", name);
            }
            // Each metric's chart goes to its own parameter, from halsteadChartVertical for N up
            // to halsteadChartVertical7 for B, in the same order as the CSV columns.
            TextTitle title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "program.length.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetN, "halsteadChartVertical"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "vocabulary.size.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetn, "halsteadChartVertical1"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "program.volume.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetV, "halsteadChartVertical2"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "difficulty.level.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetD, "halsteadChartVertical3"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "program.level.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetL, "halsteadChartVertical4"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "effort.implement.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetE, "halsteadChartVertical5"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "time.implement.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetT, "halsteadChartVertical6"); //$NON-NLS-1$
            checkStop();
            title = new TextTitle(Messages.getString(HalsteadReportBuilder.class, "number.bugs.title"), titleFont); //$NON-NLS-1$
            createVerticalChart(title, datasetB, "halsteadChartVertical7"); //$NON-NLS-1$
        }
        // too many items: show distribution over ten intervals of the maximum
        else {
            // Each metric's maximum is passed both to getCountBarDataset, which buckets values
            // against it, and to createVerticalChart, which labels the bucket bounds from it, so
            // the two must receive the same value.
            String title = Messages.getString(HalsteadReportBuilder.class, "program.length.title");
            String domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis1");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxN, "N"), "halsteadChartVertical", maxN);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "vocabulary.size.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis2");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxn, "n"), "halsteadChartVertical1", maxn);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "program.volume.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis3");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxV, "V"), "halsteadChartVertical2", maxV);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "difficulty.level.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis4");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxD, "D"), "halsteadChartVertical3", maxD);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "program.level.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis5");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxL, "L"), "halsteadChartVertical4", maxL);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "effort.implement.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis6");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxE, "E"), "halsteadChartVertical5", maxE);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "time.implement.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis7");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxT, "T"), "halsteadChartVertical6", maxT);
            checkStop();
            title = Messages.getString(HalsteadReportBuilder.class, "number.bugs.title");
            domainAxisLabel = Messages.getString(HalsteadReportBuilder.class, "procent.of.domainAxis8");
            createVerticalChart(title, domainAxisLabel, getCountBarDataset(maxB, "B"), "halsteadChartVertical7", maxB);
        }
        // Four compiled subreports are opened from the jasper plugin and passed as streams; they
        // are set only on runs that build charts.
        InputStream is = Utils.getResourceStreamFromPlugin(
                "reports/halstead_chartVertical.jasper", "com.ez.jasperreports");
        parameters.put("SubreportStream1", is);
        is = Utils.getResourceStreamFromPlugin("reports/halstead_chartVertical1.jasper",
                "com.ez.jasperreports");
        parameters.put("SubreportStream2", is);
        is = Utils.getResourceStreamFromPlugin("reports/halstead_chartVertical2.jasper",
                "com.ez.jasperreports");
        parameters.put("SubreportStream3", is);
        is = Utils.getResourceStreamFromPlugin("reports/halstead_chartVertical3.jasper",
                "com.ez.jasperreports");
        parameters.put("SubreportStream4", is);
    }

    /**
     * Counts how many programs fall into each tenth of max for the metric named by field. A value
     * goes to the first bucket whose upper bound it is below, and anything at or above nine tenths
     * of max, including max itself, lands in the last bucket. Example: with max 50, a value of 12
     * fails 12 < 5 and 12 < 10 and passes 12 < 15, so it counts in the 30% bucket. With max 0, no
     * comparison holds for values of 0 or more, so every program lands in 100%.
     */
    private DefaultCategoryDataset getCountBarDataset(final double max, final String field) {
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

        Iterator<Obj4HalsteadReport> itt = resultList.iterator();
        while (itt.hasNext()) {
            Obj4HalsteadReport halsteadObj = itt.next();
            double obj = (Double) halsteadObj.get(field);
            if (obj < max / 10) {
                count0++;
            } else if (obj < 2 * max / 10) {
                count1++;
            } else if (obj < 3 * max / 10) {
                count2++;
            } else if (obj < 4 * max / 10) {
                count3++;
            } else if (obj < 5 * max / 10) {
                count4++;
            } else if (obj < 6 * max / 10) {
                count5++;
            } else if (obj < 7 * max / 10) {
                count6++;
            } else if (obj < 8 * max / 10) {
                count7++;
            } else if (obj < 9 * max / 10) {
                count8++;
            } else {
                count9++;
            }
        }
        // Logs the ten counts in bucket order, at debug level only.
        L.debug("{} {} {} {} {} {} {} {} {} {}", new Object[] { count0, count1, count2, count3, count4, count5, count6, count7, count8, count9 });
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        // Category keys name each bucket's upper bound as a percentage of max; their order is the
        // bar order, and the label bounds built in createVerticalChart follow the same order.
        dataset.addValue(count0, "region", "10%");
        dataset.addValue(count1, "region", "20%");
        dataset.addValue(count2, "region", "30%");
        dataset.addValue(count3, "region", "40%");
        dataset.addValue(count4, "region", "50%");
        dataset.addValue(count5, "region", "60%");
        dataset.addValue(count6, "region", "70%");
        dataset.addValue(count7, "region", "80%");
        dataset.addValue(count8, "region", "90%");
        dataset.addValue(count9, "region", "100%");

        return dataset;
    }

    /**
     * Renders a stacked bar chart of bucket counts with a title and axis labels, writes a range
     * label over each bar, and stores the image in parameters under paramName.
     */
    private void createVerticalChart(final String title, final String domainAxisLabel, final DefaultCategoryDataset dataset,
            final String paramName, final double max) {
        String rangeAxisLabel = Messages.getString(HalsteadReportBuilder.class, "occurrences.label");
        verticalChart = ChartFactory.createStackedBarChart(null, domainAxisLabel, rangeAxisLabel, dataset, PlotOrientation.VERTICAL,
                false, false, false);
        verticalChart.setTitle(new TextTitle(title, titleFont));
        verticalChart.setBackgroundPaint(Color.white);
        verticalChart.setPadding(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
        verticalChart.setBorderVisible(false);
        CategoryPlot plot = verticalChart.getCategoryPlot();
        plot.setOutlinePaint(Color.white);
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlinesVisible(true);
        CategoryAxis axis = plot.getDomainAxis();
        axis.setAxisLinePaint(Color.black);
        axis.setLabelFont(labelFont);
        ValueAxis rangeAxis = plot.getRangeAxis();
        // Counts are whole numbers, so integer tick units are used; the 10% upper margin leaves
        // headroom above the tallest bar, where the rotated labels are drawn.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setUpperMargin(0.10);
        rangeAxis.setAxisLinePaint(Color.black);
        rangeAxis.setLabelFont(labelFont);
        StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
        // render bar
        renderer.setMaximumBarWidth(0.1);
        renderer.setShadowVisible(false);
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setDrawBarOutline(true);
        renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);
        Color color = new Color(255, 142, 149);
        renderer.setSeriesPaint(0, color);
        // display values over bars
        // fill all cats
        double min9 = ((double) 9 * max) / 10;
        double max9 = max;
        double min8 = ((double) 8 * max) / 10;
        double max8 = ((double) 9 * max) / 10;
        double min7 = ((double) 7 * max) / 10;
        double max7 = ((double) 8 * max) / 10;
        double min6 = ((double) 6 * max) / 10;
        double max6 = ((double) 7 * max) / 10;
        double min5 = ((double) 5 * max) / 10;
        double max5 = ((double) 6 * max) / 10;
        double min4 = ((double) 4 * max) / 10;
        double max4 = ((double) 5 * max) / 10;
        double min3 = ((double) 3 * max) / 10;
        double max3 = ((double) 4 * max) / 10;
        double min2 = ((double) 2 * max) / 10;
        double max2 = ((double) 3 * max) / 10;
        double min1 = max / 10;
        double max1 = ((double) 2 * max) / 10;
        double min0 = 0;
        double max0 = max / 10;
        Object[] values = new Object[] { min0, max0, min1, max1, min2, max2, min3, max3, min4, max4, min5, max5, min6, max6, min7, max7, min8,
                max8, min9, max9 };
        renderer.setBaseItemLabelGenerator(new IntervalCategoryLabel("{0} - {1}", NumberFormat.getInstance(), values));
        renderer.setBaseItemLabelsVisible(true);
        // Labels sit above each positive bar, turned 60 degrees (a negative angle in radians), in
        // the 8 pt font.
        double angle = Math.toRadians(-60);
        ItemLabelPosition lblPosition = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER, TextAnchor.TOP_CENTER,
                angle);
        renderer.setBasePositiveItemLabelPosition(lblPosition);
        renderer.setBaseItemLabelFont(intervalFont);
        // The chart is drawn at 550 by 380 and scaled into an 1100 by 760 image, doubling its
        // resolution for the printed report.
        Image img = verticalChart.createBufferedImage(1100, 760, 550, 380, null);
        parameters.put(paramName, img);
    }

    /**
     * Renders a plain bar chart with one bar per program, no axis labels and no legend, titled by
     * the given title, and stores the image under paramName.
     */
    private void createVerticalChart(final TextTitle title, final DefaultCategoryDataset dataset, final String paramName) {
        barChart = ChartFactory.createBarChart(null, // title
                null, // domain axis label
                null, // range axis label
                dataset, // data
                PlotOrientation.VERTICAL, false, // include legend
                false, // tooltips
                false // urls
                );
        barChart.setBackgroundPaint(Color.white);
        barChart.setBorderVisible(false);

        CategoryPlot plot = barChart.getCategoryPlot();
        plot.setOutlinePaint(Color.white);
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlinesVisible(true);

        CategoryAxis axis = plot.getDomainAxis();
        axis.setAxisLinePaint(Color.black);
        axis.setLabelFont(labelFont);
        // Program names on the domain axis are slanted 45 degrees downward so longer names fit
        // under narrow bars.
        axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
        ValueAxis rangeAxis = plot.getRangeAxis();
        rangeAxis.setAxisLinePaint(Color.black);
        rangeAxis.setLabelFont(labelFont);
        org.jfree.chart.renderer.category.BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setMaximumBarWidth(0.10);
        renderer.setShadowVisible(false);
        renderer.setBarPainter(new StandardBarPainter());
        renderer.setDrawBarOutline(true);
        renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);
        Color color = new Color(255, 142, 149);
        renderer.setSeriesPaint(0, color);

        barChart.setTitle(title);
        // Uses the same 550 by 380 drawing scaled to 1100 by 760 as the bucket charts.
        Image img = barChart.createBufferedImage(1100, 760, 550, 380, null);
        parameters.put(paramName, img);
    }

    /********************** Externalized Parameters ********************/
    private void putExternalizedParameters(final Map params) {
        // Fills the title, section flags and metric captions the template reads. In summary-only
        // mode the summary label is null and the table of contents is off, while in full mode the
        // appendix and table of contents are always on.
        String externalized = null;

        boolean showInputs = (Boolean) getReportModel().getProperty("showInputDetails"); //$NON-NLS-1$
        boolean showOperators = (Boolean) getReportModel().getProperty("showOperators"); //$NON-NLS-1$
        boolean showSummaryOnly = (Boolean) getReportModel().getProperty("show summary only"); //$NON-NLS-1$

        if (showSummaryOnly) {
            externalized = Messages.getString(HalsteadReportBuilder.class, "onlySummaryReport.title");
            params.put("report.title", externalized); //$NON-NLS-1$
            params.put("summary", null); //$NON-NLS-1$

            // Inputs and operators are shown only when "show appendix" is TRUE;
            // Boolean.TRUE.equals treats a null setting as off, while showAppendix is stored
            // exactly as read.
            Boolean val = (Boolean) getReportModel().getProperty("show appendix"); //$NON-NLS-1$
            params.put("showAppendix", val); //$NON-NLS-1$
            params.put("showInputs", Boolean.TRUE.equals(val) ? showInputs : Boolean.FALSE); //$NON-NLS-1$
            params.put("showOperators", Boolean.TRUE.equals(val) ? showOperators : Boolean.FALSE); //$NON-NLS-1$
            params.put("showTOC", Boolean.FALSE); //$NON-NLS-1$
        } else {
            externalized = Messages.getString(HalsteadReportBuilder.class, "report.title"); //$NON-NLS-1$
            params.put("report.title", externalized); //$NON-NLS-1$

            externalized = Messages.getString(HalsteadReportBuilder.class, "reportSummary.lbl"); //$NON-NLS-1$
            params.put("summary", externalized); //$NON-NLS-1$
            params.put("showAppendix", Boolean.TRUE); //$NON-NLS-1$
            params.put("showInputs", showInputs); //$NON-NLS-1$
            params.put("showOperators", showOperators); //$NON-NLS-1$
            params.put("showTOC", Boolean.TRUE); //$NON-NLS-1$
        }

        // The scope text and all captions below are set in both modes.
        externalized = Messages.getString(HalsteadReportBuilder.class, "scope.resources.text");
        params.put("4resources", externalized);

        // Each of the eight metrics gets a long description and a short caption, numbered 1 to 8
        // in the order N, n, V, D, L, E, T, B.
        externalized = Messages.getString(HalsteadReportBuilder.class, "program.length"); //$NON-NLS-1$
        params.put("indicator1.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "program.length.short"); //$NON-NLS-1$
        params.put("indicator1.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "vocabulary.size"); //$NON-NLS-1$
        params.put("indicator2.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "vocabulary.size.short"); //$NON-NLS-1$
        params.put("indicator2.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "program.volume"); //$NON-NLS-1$
        params.put("indicator3.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "program.volume.short"); //$NON-NLS-1$
        params.put("indicator3.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "difficulty.level"); //$NON-NLS-1$
        params.put("indicator4.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "difficulty.level.short"); //$NON-NLS-1$
        params.put("indicator4.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "program.level"); //$NON-NLS-1$
        params.put("indicator5.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "program.level.short"); //$NON-NLS-1$
        params.put("indicator5.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "effort.implement"); //$NON-NLS-1$
        params.put("indicator6.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "effort.implement.short"); //$NON-NLS-1$
        params.put("indicator6.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "time.implement"); //$NON-NLS-1$
        params.put("indicator7.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "time.implement.short"); //$NON-NLS-1$
        params.put("indicator7.short", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "number.of.bugs"); //$NON-NLS-1$
        params.put("indicator8.description", externalized); //$NON-NLS-1$
        externalized = Messages.getString(HalsteadReportBuilder.class, "number.of.bugs.short"); //$NON-NLS-1$
        params.put("indicator8.short", externalized); //$NON-NLS-1$

        externalized = Messages.getString(HalsteadReportBuilder.class, "operators.summary.lbl");
        params.put("operatorsSummary", externalized);
        externalized = Messages.getString(HalsteadReportBuilder.class, "summary1.lbl"); //$NON-NLS-1$
        params.put("summ1.lbl", externalized);
    }

    @Override
    protected void putGenericParams(final Map params) {
        super.putGenericParams(params);
        // Adds the headings subreport stream after the generic parameters.
        Utils.putSubreportStream("reports/HeadingsReportWithFrame.jasper", "headingsTemplate", parameters);
    }

    @Override
    public AbstractReport getReportModel() {
        // Builds the model once and caches it in report, so later calls return the same model
        // whatever the inputs hold then. Flags missing from the inputs default to false.
        if (report == null) {
            report = new HalsteadReport(this.project);

            // model inputs
            List prgList = (List) inputs.get("selected resources");
            report.setInput(prgList);
            Boolean value = (Boolean) inputs.get("show summary only"); //$NON-NLS-1$
            if (value == null) {
                value = Boolean.FALSE;
            }
            report.addProperty("show summary only", value.booleanValue()); //$NON-NLS-1$
            // appendix properties
            addAppendixProperties(report);
            value = (Boolean) inputs.get("showOperators"); //$NON-NLS-1$
            if (value == null) {
                value = Boolean.FALSE;
            }
            report.addProperty("showOperators", value.booleanValue()); //$NON-NLS-1$

            Object selectedApps = inputs.get("selected applications");
            // The flag is true whenever a "selected applications" entry exists, even an empty one.
            report.addProperty("filtered by app", selectedApps != null);
            // Only numeric keys from the settings are copied, each value stored as the string
            // "true" or "false" from Boolean.parseBoolean. Example: key "12" with value "TRUE"
            // gives "true", with "yes" gives "false", and key "color" is skipped through the
            // NumberFormatException catch.
            Properties prop = (Properties) inputs.get("settings");
            if (prop != null) {
                for (Iterator iterator = prop.keySet().iterator(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    try {
                        Integer.parseInt(key);
                        Boolean val1 = Boolean.parseBoolean(prop.getProperty(key));
                        report.addProperty(key, val1.toString());
                    } catch (NumberFormatException e) {
                        // non-numeric keys are ignored
                    }
                }
            }

            setOwnerInfos(inputs);
        }
        return report;
    }

    @Override
    protected void customizeJasperPrint(final JasperPrint jp) {
        // do nothing
    }

    @Override
    protected int getMaxCachedPages() {
        // Returns a fixed value of 2 to the base class.
        return 2;
    }

    @Override
    public void cleanMemory() {
        // Drops the charts, fonts and results; data() and the chart code need the list and fonts,
        // so this call belongs after the report is finished.
        barChart = null;
        verticalChart = null;
        intervalFont = null;
        labelFont = null;
        titleFont = null;
        if (resultList != null) {
            resultList.clear();
            resultList = null;
        }
        super.cleanMemory();
    }

    @Override
    protected int countAvailableProjectPrograms(final EZSourceConnection conn) {
        // Counts programs that pass the query's filter on OccurID and ProgramTypeID; the excluded
        // type ids are fixed in the SQL text.
        return com.ez.report.application.utils.Utils.countAvailablePrograms("SELECT Count(ProgramName) FROM Programs where OccurID <> 0 and ProgramTypeID not in (9, 13, 14, 15, 16) ", conn);
    }

    @Override
    public void addParameters(final Map params) {

        // Creates the map on first use; keys already present are overwritten by the incoming
        // values.
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.putAll(params);
    }
    
    @Override
    protected String getReportTemplatePath() {
        // Points to the compiled template with a table of contents; the showTOC parameter turns
        // that section on or off.
        return "reports/halstead_withTOC.jasper"; //$NON-NLS-1$
    }
    
    
    /**
     * Runnable passed to executeWithLock: it runs the computation with the connection the handler
     * supplies and keeps the rows in results for data() to read once the call returns. As an inner
     * class it reads the builder's parameters and pInfo directly.
     */
    class ComputeWithLock implements IMFRunnable {
        private HalsteadValue h;
        String[][] results;
        private Set prgList;
        private Map<Integer, ProgramInputNoGUI> inputMap;

        public ComputeWithLock(HalsteadValue hVal, Set prgList, Map<Integer, ProgramInputNoGUI> inputMap, ProjectInfo pInfo, Map parameters) {
            this.prgList = prgList;
            this.inputMap = inputMap;
            this.h = hVal;
        }

        @Override
        public void run(EZSourceConnection conn, IProgressMonitor monitor) {
            // If the computation throws, the assignment never happens and results stays null.
            results = h.computeHalsteadResults(SubMonitor.convert(monitor), prgList, HalsteadReportBuilder.this.parameters, inputMap,
                    HalsteadReportBuilder.this.pInfo, conn);
        }
    }
    
}
