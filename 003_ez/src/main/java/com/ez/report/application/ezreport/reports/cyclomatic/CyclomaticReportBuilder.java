/*
 * Builds the cyclomatic complexity report on top of the shared threshold report builder. It reads
 * two thresholds and three colours from report properties, then takes a complexity value for each
 * input program. Each value becomes a CSV line, a table row, a bar chart entry and a score. Rows
 * are sorted before the data source wraps them, and the charts and the scores page are added only
 * when more than one entry exists. Progress runs on a 100-unit monitor with 10 units for setup, 40
 * for the result loop and 10 at the end, and any unused units are cleared when the method
 * finishes.
 */
package com.ez.report.application.ezreport.reports.cyclomatic;

import com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReportBuilder;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.all.Obj4CyclomaticReport;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.model.HeadingBeanComparator;
import com.ez.report.generation.common.utils.RGB;

import java.awt.Color;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CyclomaticReportBuilder extends ThresholdAbstractReportBuilder {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n"
            + "5737-B16\n"
            + "\ufffd\ufffd Copyright Examplesoft Ltd. 2003, 2018.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

    private static final Logger L = LoggerFactory.getLogger(CyclomaticReportBuilder.class);
    
    public CyclomaticReportBuilder(String reportName) {
        this(reportName, null);
    }

    public CyclomaticReportBuilder(String reportName, String settings) {
        super(reportName, settings);
        // These are the legend labels for the three complexity bands, paired with firstPrag,
        // secondPrag and the three colours set from preferences.
        firstString = Messages.getString(CyclomaticReportBuilder.class, "diagram.easy.prag");
        secondString = Messages.getString(CyclomaticReportBuilder.class, "diagram.moderate.prag");
        thirdString = Messages.getString(CyclomaticReportBuilder.class, "diagram.difficult.prag");
    }

    @Override
    protected void initializeFromPreferences() {
        try {
            // simple threshold
            String simpleThresholdFromModel = (String)
                    report.getProperty("simpleThresholdPreference");

            // A missing property falls back to the default. A non-numeric one throws, and through
            // the catch below it leaves every later assignment in this method undone, including
            // the two parameters.
            firstPrag =
                    (simpleThresholdFromModel != null) ? Integer.parseInt(simpleThresholdFromModel) : Utils.DEF_CYCLOMATIC_EASY;

            // medium threshold
            String moderateThresholdFromModel = (String)
                    report.getProperty("mediumThresholdPreference");
            secondPrag =
                    (moderateThresholdFromModel != null) ? Integer.parseInt(moderateThresholdFromModel) : Utils.DEF_CYCLOMATIC_MEDIUM;

            // easy color
            String color = (String)report.getProperty("simpleColorPreference");

            RGB rgbColor = null;
            // Colour properties are converted by Utils.asRGB; when a property is absent, that band
            // gets its default colour.
            rgbColor = (color != null) ? Utils.asRGB(color) : Utils.DEF_CYCLOMATIC_EASY_COLOR;

            firstColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);

            // medium color
            color = (String)report.getProperty("mediumColorPreference");

            rgbColor = (color != null) ? Utils.asRGB(color) : Utils.DEF_CYCLOMATIC_MEDIUM_COLOR;

            secondColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);

            // difficult color
            color = (String)report.getProperty("complexColorPreference");

            rgbColor = (color != null) ? Utils.asRGB(color) : Utils.DEF_CYCLOMATIC_DIFFICULT_COLOR;

            thirdColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);

            // The thresholds reach the template as parameters, and they are only put when every
            // earlier step in the try block succeeded.
            parameters.put("simplePragValue", new Integer(this.firstPrag));
            parameters.put("moderatePragValue", new Integer(this.secondPrag));

        }
        catch (NumberFormatException e) {
            L.error("error at initializind report parameters from report properties", e);
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReportBuilder#data(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected void data(IProgressMonitor pmonitor) {

        // This runs before the CSV and data steps so that the thresholds, colours and threshold
        // parameters are already set when those steps run.
        initializeFromPreferences();

        writeCSVThresHolds();

        clearForJasperReport();


        SubMonitor monitor = SubMonitor.convert(pmonitor, 100);

        monitor.setTaskName(Messages.getString(CyclomaticReportBuilder.class, "computeData.taskName"));

        // The inputs property must be a Set. Its size becomes both the resource count and the
        // appendix first-line value, each as a string.
        Set prgList = (Set) getReportModel().getProperty("inputs");

        final int no = prgList.size();
        parameters.put("inputResourcesCount", new Integer(no).toString());

        buildInputs4Appendix(prgList);
        parameters.put("appendixFirstLineValue", String.valueOf(no));
        // scores
        putSubreportStream("reports/EZReportScoresReport.jasper", "ScoresSubreport");
        parameters.put("title.appFieldValues", applicationsName);

        monitor.worked(10);

        // Values are keyed by program name. An empty map skips the row loop and leaves only a
        // warning.
        Map<String, Integer> generalCyclomaticResults = computeCyclomaticWithLock(prgList, monitor);

        if (!generalCyclomaticResults.isEmpty()) {
            L.debug("CYCLOMATIC results:");
            // The loop gets 40 of the 100 units, split evenly with one unit per program.
            SubMonitor resMonitor = SubMonitor.convert(monitor.newChild(40), generalCyclomaticResults.size());
            addOtherInfosInCVS();

            for (String programName : generalCyclomaticResults.keySet()) {

                Integer value = generalCyclomaticResults.get(programName);

                L.debug("program: {}", programName);
                L.debug("base cyclomatic value: {}", value);
                L.debug("\n");

                // maxWeight only grows: if it starts at 0, values 4, 17 and 9 leave it at 17.
                if (maxWeight < value)
                    maxWeight = value;
                // A CSV line is written only when a writer exists, and it holds the name, the
                // value and the band label.
                if (csvWriter != null)
                    csvWriter.write(new String[]{
                            programName,
                            String.valueOf(value),
                            getRegionString(value)});

                Obj4CyclomaticReport obj =
                        new Obj4CyclomaticReport(Messages.getString(CyclomaticReportBuilder.class, "resource.name"),
                                programName, value, getRegionString(value));

                this.result4BarChart.put(programName, value);
                resultList.add(obj);


                addScore(programName, value);

                resMonitor.worked(1);
            }
            resMonitor.setWorkRemaining(0);
        } else {
            L.warn("no results for cyclomatic report");
        }

        monitor.setTaskName(Messages.getString(CyclomaticReportBuilder.class, "processData.taskName"));
        // Sorting happens after all rows are added and before getReportDataSource wraps the list.
        Collections.sort(resultList, new Obj4CyclomaticReportComparator());
        // The scores page is filled only when at least two scores exist; otherwise its parameters
        // stay unset.
        if (scores != null && scores.size() > 1) {
            Collections.sort(scores, new HeadingBeanComparator(false));
            parameters.put("scoresValues", scores);

            parameters.put("scores.title", Messages.getString(CyclomaticReportBuilder.class, "scores.page.title"));
            parameters.put("programs.column.title",
                    Messages.getString(CyclomaticReportBuilder.class, "programs.column.title"));
            parameters.put("scores.column.title", Messages.getString(CyclomaticReportBuilder.class, "scores.column.title"));
        }

        // bar chart
        if (result4BarChart.keySet() != null && result4BarChart.keySet().size() > 1) {
            String title = Messages.getString(CyclomaticReportBuilder.class, "bar.diagram.title");

            createStackedBarChartImage(title, true);

            String pieTitle = Messages.getString(CyclomaticReportBuilder.class, "pie.title");
            parameters.put("mcCabePie", createPieChartImage(pieTitle));

        } else {
            parameters.put("SubreportStream", null);
        }

        monitor.worked(10);
        monitor.setWorkRemaining(0);

    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReportBuilder#getReportTemplatePath()
     */
    @Override
    protected String getReportTemplatePath() {
        return "reports/threshold.jasper";
    }

    @Override
    protected String getWizardTitle() {
        return Messages.getString(CyclomaticReportBuilder.class, "wizzard.title");
    }

    @Override
    protected AbstractReportDataSource getReportDataSource() {
        // This wraps resultList as it stands, so it must be called after data has filled and
        // sorted the list.
        return new CyclomaticDataSource(resultList);
    }

    @Override
    protected AbstractReport getReport() {
        return new CyclomaticComplexityReport(project);
    }

    @Override
    protected String getQueryCount4Wizard() {
        // Counts the programs with a non-zero OccurID whose type is not in the excluded set,
        // giving the count shown by the wizard.
        return "SELECT Count(ProgramName) FROM Programs where OccurID <> 0 and ProgramTypeID not in (9, 10, 11, 13, 14, 15, 16,19) ";
    }

    @Override
    protected String getDomainAxis4VerticalChart() {
        return Messages.getString(this.getClass(), "procent.of.label");
    }

}
