/*
 * Builds the unreferenced-programs report. getDataSource runs data(), which makes two queries, one
 * for unreferenced programs and one for mapped transactions that are not used, and packs each
 * result into its own subreport data source. The step field selects what getProcedure and
 * getSelectiveProcedure return, and data() sets it to 0 and then 1 around its two queryForData
 * calls. Unused program names are also written to a temporary CSV file and collected in a set. The
 * size of that set, compared with the total program count, drives a two-slice pie chart image
 * stored in the report parameters.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedPrgs;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.internal.utils.CSVWriter;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.report.application.ezreport.reports.EZPiePlot;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.SingleQueryResult;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.datasource.SC1DataSource;
import com.ez.report.generation.common.utils.ReportsUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnusedPrgsReportBuilder extends AbstractReportBuilder {

  public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Examplesoft\n" +
         "5737-B16\n" +
         "\ufffd\ufffd Copyright Examplesoft 2003, 2020.\n" +
         "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
         "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  private static final Logger L = LoggerFactory.getLogger(UnusedPrgsReportBuilder.class);
  /**
   * getProcedure returns one of the plain names and getSelectiveProcedure one of the _Selective
   * names, with step choosing between the program query and the mapped-transaction query.
   */
  private static final String EZREP_UNUSED_PROGRAMS = "EZReports_UnusedProgramsReport";
  private static final String EZREP_UNUSED_PROGRAMS_SELECTIVE = "EZReports_UnusedProgramsReport_Selective";
  private static final String EZREP_UNUSED_PROGRAMS_TRAN = "EZReports_UnusedPrograms_MappedTran";
  private static final String EZREP_UNUSED_PROGRAMS_TRAN_SELECTIVE = "EZReports_UnusedPrograms_MappedTran_Selective";
  /**
   * data() sets this and getDataSource wraps it; it stays null until data() reaches its
   * assignment.
   */
  private Obj4UnusedPrograms unusedObj;
  private Font labelFont = ReportsUtils.getFont(Locale.getDefault(), 10, false);
  private Font titleFont = ReportsUtils.getFont(Locale.getDefault(), 14, false);
  private static final String PIECHART_UNREFERENCED_KEY = Messages.getString(UnusedPrgsReportBuilder.class, "unused.pie.label");
  private static final String PIECHART_REFERENCED_KEY = Messages.getString(UnusedPrgsReportBuilder.class, "used.pie.label");
  private JFreeChart pieChart;
  /**
   * Slice colours by section index: section 0 (unreferenced) is red and section 1 (referenced) is
   * blue, matching the order in which data() adds dataset values.
   */
  Color RED_COLOR = new Color(217, 79, 79);
  Color BLUE_COLOR = new Color(105, 177, 148);
  /**
   * Distinct display names of unused programs. Because this is a set, duplicate names count once
   * in report.sum2 and in the pie chart, while the CSV and the subreport list still receive every
   * row.
   */
  private Set unusedProgram = null;
  
  private CSVWriter csvWriter;
  /**
   * 0 selects the unused-programs procedures and any other value selects the mapped-transaction
   * ones; data() resets it to 0 at the start of each run.
   */
  private int step = 0;

  /**
   * Both arguments are ignored; the report model is created lazily by getReportModel.
   */
  public UnusedPrgsReportBuilder(String reportName, String settings) {
    report = null;
    unusedProgram = new HashSet();
  }

  @Override
  protected void customizeJasperPrint(JasperPrint print) {
  }


  @Override
  public AbstractReportDataSource getDataSource(IProgressMonitor pmonitor) {
    SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
    monitor.setTaskName(Messages.getString(UnusedPrgsReportBuilder.class, "collectingData.taskName"));

    // The CSV header and list label must be written before data() appends program names, and the
    // file is closed once data() has returned or thrown. If the writer could not be created, the
    // report still builds, only without a CSV.
    csvFile = createTempCSVFile();
    csvWriter = initTempCSVFile();
    if (csvWriter != null) {
      writeCSVHeader(csvWriter, Messages.getString(getClass(), "report.title"));
      csvWriter.writeLine(Messages.getString(getClass(), "unusedListLbl"));
      addExportedFile(ExtraFileType.CSV, csvFile.getAbsolutePath());
    }
    
    try {
      data(monitor.newChild(100));
    } finally {
      if (csvWriter != null) {
        csvWriter.close();
      }
    }
   
    // unusedObj is set at this point, because data() returns only after assigning it; if data()
    // throws, the exception propagates before this line.
    return new UnusedProgramsDataSource(unusedObj);
  }

  @Override
  public JasperPrint getReportDocument() {
    // Returns null while no report model has been created.
    return report != null ? report.print : null;
  }

  @Override
  public AbstractReport getReportModel() {
    // The model is created once and then reused. The first call reads "selected resources" and
    // "selected applications" from inputs, so inputs must already be populated.
    if (report == null) {
      report = new UnusedPrgsReport(project, getSelectionFlagFromInputs());
      
      List prgList = (List) inputs.get("selected resources");

      report.setInput(prgList);
      
      Object selectedApps = inputs.get("selected applications");
      // Only whether an application selection exists is recorded, not which applications were
      // chosen.
      report.addProperty("filtered by app", selectedApps != null);
      addAppendixProperties(report);
      setOwnerInfos(inputs);
    }
    return report;
  }

  @Override
  protected void putGenericParams(Map params) {
    // Copies the generic summary and detail texts under the keys the template reads. The appendix
    // count is written to the parameters field rather than to params.
    super.putGenericParams(params);
    params.put("summary", params.get("report.summary"));
    params.put("detail", params.get("report.details"));
    parameters.put("appendixFirstLineValue", String.valueOf(getSelected().size()));
  }

  @Override
  public Map getReportParameters(IProgressMonitor pmonitor) {
    SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
    monitor.setTaskName(Messages.getString(UnusedPrgsReportBuilder.class, "computeParameters.process.name"));

    // Everything goes into the shared parameters field, which this method also returns, and two
    // subreport templates are registered under separate keys.
    addLocaleParameter(parameters);
    putExternalizedParameters(parameters);
    putSubreportStream("/reports/subCols1-layout7.jasper", "detailsSubreportTemplate_prg");
    putSubreportStream("/reports/subCols1-layout4.jasper", "detailsSubreportTemplate");
    
    monitor.worked(100);
    return parameters;
  }
  
  private void putExternalizedParameters(final Map params) {
    // Each localized label is stored under the same key as its message key, so the template can
    // look it up directly.
    String externalized = Messages.getString(UnusedPrgsReportBuilder.class, "report.title");
    params.put("report.title", externalized);

    externalized = Messages.getString(UnusedPrgsReportBuilder.class, "unusedListLbl");
    params.put("unusedListLbl", externalized);
    
    externalized = Messages.getString(UnusedPrgsReportBuilder.class, "tranNotExecListLbl");
    params.put("tranNotExecListLbl", externalized);

    externalized = Messages.getString(UnusedPrgsReportBuilder.class, "report.sum1.lbl");
    params.put("report.sum1.lbl", externalized);
    externalized = Messages.getString(UnusedPrgsReportBuilder.class, "report.sum2.lbl");
    params.put("report.sum2.lbl", externalized);
  }

  @Override
  protected String getReportTemplatePath() {
    return "reports/unusedPrograms.jasper";
  }
  
  private void clearForJasperReport(){
    // Clears results from an earlier run so names do not pile up across builds. Nulling usagePie
    // means that when no programs are counted, no stale chart is left behind.
    unusedProgram.clear();
    parameters.put("usagePie", null);
    parameters.put("unusedList", null);
  }

  @Override
  protected String getProcedure() {
    if (step == 0) {
      return EZREP_UNUSED_PROGRAMS;
    } else {
      return EZREP_UNUSED_PROGRAMS_TRAN;
    }
  }

  @Override
  protected String getSelectiveProcedure() {
    if (step == 0) {
      return EZREP_UNUSED_PROGRAMS_SELECTIVE;
    } else {
      return EZREP_UNUSED_PROGRAMS_TRAN_SELECTIVE;
    }
  }
 
  @SuppressWarnings("unchecked")
  private String[][] data(IProgressMonitor pmonitor) {
    // Must run first; otherwise the set would still hold names from an earlier build and inflate
    // report.sum2 and the pie.
    clearForJasperReport();
    step = 0;
    SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
    monitor.setTaskName(Messages.getString(UnusedPrgsReportBuilder.class, "compute.taskName"));
    
    SingleQueryResult queryResult = queryForData(pmonitor, EZSourceDataType.Integer,
                                                 filterSelectedIDs());
    String[][] results = queryResult.data;
    // resourcesCount is the total number of programs considered, and it is the whole of the pie
    // chart.
    int allPrgNo = queryResult.resourcesCount;
    
    // getReportModel creates the model if needed; its input set is read back under "inputs".
    Set prgList = (Set)getReportModel().getProperty("inputs");
    buildInputs4Appendix(prgList);

    parameters.put("title.appFieldValues", applicationsName);
    // Maps each input resource ID to its listable name, which computePrgName prefers over the raw
    // name in the query row.
    Map<Integer, String> inputPrgMap = new HashMap<Integer, String>();
    Iterator it = prgList.iterator();
    while (it.hasNext()) {
      ProgramInputNoGUI prg = (ProgramInputNoGUI)it.next();
      inputPrgMap.put(prg.getResourceID(), prg.getListableName());
    }
    
    DSFactory factory = new DSFactory();
    SC1DataSource prgDS = (SC1DataSource)factory.createDS(DSFactory.SC1_DATA_SOURCE);
    prgDS.setLayout(4);
    List<ObjectForSubreport> pList = new ArrayList<ObjectForSubreport>();
    prgDS.setList(pList);
    
    if (results != null) {
      L.debug("UnusedPrograms results:");
      // report.sum1 and report.sum2 are set only when the first query returned data.
      parameters.put("report.sum1", new Integer(allPrgNo));
      // programs are laid out two per subreport row
      boolean first = true;
      ObjectForSubreport obj4UnusedPrg = null;
      for (int i = 0; i < results.length; i++) {
        String prgName = computePrgName(results[i], inputPrgMap);
        unusedProgram.add(prgName);
        if (csvWriter != null) {
          csvWriter.writeLine(prgName);
        }
        L.debug("program: {}", prgName);
        L.debug("\n");
        // With names A, B and C in that order, A starts a new row object, B fills that row's
        // second column through setExpVal, and C starts another row whose second column stays
        // empty.
        if (first) {
          obj4UnusedPrg = new ObjectForSubreport();
          obj4UnusedPrg.setExp(prgName);
          pList.add(obj4UnusedPrg);
        } else {
          obj4UnusedPrg.setExpVal(prgName);
        }
        first = !first;
      }
      // Counts distinct names, so a name returned twice is counted once.
      parameters.put("report.sum2", new Integer(unusedProgram.size()));
    } else {
      L.warn("no results for UnusedPrograms report");
    }

    // get unused mapped transactions
    step = 1;
    // step is now 1, so the procedure getters return the mapped-transaction names for this query.
    SingleQueryResult queryResult2 = queryForData(pmonitor, EZSourceDataType.Integer,
                                                  filterSelectedIDs());
    String[][] results2 = queryResult2.data;

    SC1DataSource mappedPrgDS = (SC1DataSource)factory.createDS(DSFactory.SC1_DATA_SOURCE);
    mappedPrgDS.setLayout(7);
    List<ObjectForSubreport> objList = new ArrayList<ObjectForSubreport>();
    mappedPrgDS.setList(objList);

    if (results2 != null) {
      for (int i = 0; i < results2.length; i++) {
        String prgName = computePrgName(results2[i], inputPrgMap);
        ObjectForSubreport objectForSubreport = new ObjectForSubreport();
        // Column 6 is used only when it is non-null and non-empty. Column 5 equal to "14" gives
        // "CICS"; any other value, including null, gives "IMS".
        String reg = (results2[i][6] != null && !results2[i][6].isEmpty()) ? results2[i][6] : null;
        String env = String.valueOf(14).equals(results2[i][5]) ? "CICS" : "IMS";
        // Chooses the message variant with or without the region argument; column 4 fills the
        // second placeholder in both.
        String msg = (reg == null)
            ? Messages.getString(UnusedPrgsReportBuilder.class, "tran.mapped.info", new Object[]{prgName, results2[i][4], env})
            : Messages.getString(UnusedPrgsReportBuilder.class, "tran.mapped.info.region", new Object[]{prgName, results2[i][4], env, reg});
        objectForSubreport.setExp(msg);
        objList.add(objectForSubreport);
      }
    } else {
      L.warn("no results for UnusedPrograms report for mapped transaction not being used");
    }
    
    // Built even when either query returned nothing, so the data source always has both lists,
    // possibly empty.
    unusedObj = new Obj4UnusedPrograms(prgDS, mappedPrgDS);
    // Skipped when no programs were counted, which leaves usagePie null. For example, 10 programs
    // with 3 unused names give slices of 3 and 7.
    if (allPrgNo != 0) {
      DefaultPieDataset dataset = new DefaultPieDataset();
      String usedCategory = Messages.getString4ChartLegend(UnusedPrgsReportBuilder.class, "used.category.lbl");
      String unusedCategory = Messages.getString4ChartLegend(UnusedPrgsReportBuilder.class, "unused.category.lbl");
      // The unreferenced value is added first so that it becomes section 0 and takes RED_COLOR.
      dataset.setValue(PIECHART_UNREFERENCED_KEY, new Double(unusedProgram.size()));
      dataset.setValue(PIECHART_REFERENCED_KEY, new Double(allPrgNo - unusedProgram.size()));
      // Pairs each slice key with its category label for EZPiePlot.
      Map formatsMap = new HashMap();
      formatsMap.put(PIECHART_UNREFERENCED_KEY, unusedCategory);
      formatsMap.put(PIECHART_REFERENCED_KEY, usedCategory);
      parameters.put("usagePie", createPieChartImage(dataset, formatsMap));
    }
    monitor.setWorkRemaining(0);
    // getDataSource ignores this return value.
    return results;
  }
  
  /**
   * Reads column 0 as the name, column 1 as the parent and column 3 as an integer ID; a null or
   * non-numeric column 3 throws NumberFormatException. Example: raw name "P1", parent "LIB" and an
   * ID mapped to "PROG1" give "LIB: PROG1".
   */
  private String computePrgName(String[] results, Map<Integer, String> inputPrgMap){
    String prgName = results[0];
    String parentName = results[1];
    Integer prgID = new Integer(Integer.parseInt(results[3]));
    prgName = inputPrgMap.get(prgID) != null ? inputPrgMap.get(prgID) : prgName;
    // The parent prefix is added only when the parent passes filterNullValue and is non-empty.
    if (Utils.filterNullValue(parentName) != null && !parentName.isEmpty()) {
      prgName = new StringBuilder(parentName).append(": ").append(prgName).toString();
    }
    return prgName;
  }
  
  private Image createPieChartImage(DefaultPieDataset dataset, Map formatsMap) {
    TextTitle title = null;
    EZPiePlot plot = new EZPiePlot(dataset);
    plot.setFormatsMap(formatsMap);
    plot.setInsets(new RectangleInsets(0, 5, 5, 5));
    // The chart is created without its own legend, so the bordered legend added below is its only
    // legend, and getLegend returns that one.
    pieChart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    pieChart.setPadding(new RectangleInsets(5, 5, 5, 5));
    pieChart.setBackgroundPaint(Color.white);
    LegendTitle legend = new LegendTitle(plot);
    legend.setMargin(new RectangleInsets(1, 1, 1, 1));
    legend.setBorder(new BlockBorder());
    legend.setBackgroundPaint(Color.white);
    legend.setPosition(RectangleEdge.BOTTOM);
    pieChart.addSubtitle(legend);
    LegendTitle legendTitle = pieChart.getLegend();
    legendTitle.setItemFont(labelFont);
    plot.setLabelFont(labelFont);
    plot.setShadowPaint(Color.white);
    plot.setLabelShadowPaint(Color.white);

    title = new TextTitle(Messages.getString(UnusedPrgsReportBuilder.class, "pie1.title"), titleFont);

    // The "{0} {2}" pattern shows each section key followed by its percentage, both on the slices
    // and in the legend.
    StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0} {2}");
    plot.setLabelGenerator(labelGenerator);
    plot.setLegendLabelGenerator(labelGenerator);
    plot.setSectionPaint(0, RED_COLOR);
    plot.setSectionPaint(1, BLUE_COLOR);
    pieChart.setTitle(title);
    // Draws a 440x270 area into an 880x540 image, which doubles the resolution.
    return pieChart.createBufferedImage(880, 540, 440.0, 270.0, null);
  }

  @Override
  public void cleanMemory(){
    // Call this only after the last build; a later data() run would reach the nulled set in
    // clearForJasperReport.
    if (unusedProgram != null) {
      unusedProgram.clear();
      unusedProgram = null;
    }
    BLUE_COLOR = null;
    RED_COLOR = null;
    labelFont = null;
    titleFont = null;
    pieChart = null;
    super.cleanMemory();
  }
}
