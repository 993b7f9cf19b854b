/*
 * Builds the unused-procedures report: it lists, per program, the procedures returned by the
 * unused-procedure queries, and writes a CSV export, summary values and two chart images. preBuild
 * marks VME projects before anything runs. getDataSource then opens the CSV, calls data and wraps
 * the collected rows. data runs two queries, setting the dataPhase field to 0 and then 1 so that
 * getProcedure and getSelectiveProcedure return the COBOL names first and the other names second.
 * It merges the two results, groups rows by program, and fills the shared parameters map and the
 * per-program count map that the pie and bar chart builders read.
 */
package com.ez.report.application.ezreport.reports.deadCode.unusedProcInPrgs;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.CSVWriter;
import com.ez.mainframe.data.utils.CloseTestRunnable;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.report.application.ezreport.reports.EZPiePlot;
import com.ez.report.application.ezreport.reports.ProgramComparator;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.SingleQueryResult;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.report.generation.common.utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnusedProcInPrgsReportBuilder extends AbstractReportBuilder {
   public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd" +
   		                                   " Copyright Example Corp. 2003, 2017.\nUS Government Users Restricted Rights - Use, " +
   		                                   "duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
   
   private static final Logger L = LoggerFactory.getLogger(UnusedProcInPrgsReportBuilder.class);
   
   /**
    * Query procedure names chosen by getProcedure and getSelectiveProcedure; the selective
    * variants are these names with the suffix _Selective.
    */
   private static final String EZREP_UNUSED_PROC="EZReports_UnusedProceduresReport";   
   private static final String EZREP_UNUSED_PROC_COBOL="EZReports_UnusedProceduresReport_Cobol";
   /**
    * Sent as the only parameter of the COBOL query: the first value when exit procedures are
    * filtered, the second when they are not.
    */
   private static final String FILTER_UNUSED_EXIT_PROCEDURES="0";
   private static final String NOT_FILTER_UNUSED_EXIT_PROCEDURES="1";
   private static final String EZREP_UNUSED_PROC_VME_COBOL="EZReports_UnusedProceduresReport_VME_Cobol";	

   
   /**
    * Report rows, appended by data one sorted program group at a time; getDataSource hands this
    * same list to the data source.
    */
   private List resultList = new ArrayList();
   
   private Font labelFont = ReportsUtils.getFont(Locale.getDefault(), 10, false);
   private Font titleFont = ReportsUtils.getFont(Locale.getDefault(), 14, false);
   private JFreeChart pieChart;      
   /**
    * Pie colors: red for slice 0, the programs with unused procedures, and blue for the rest; red
    * also fills the bars.
    */
   Color RED_COLOR = new Color(217, 79, 79);
   Color BLUE_COLOR = new Color(105,177,148);
   
   /**
    * Maps each program's display name to its number of unused procedures; data fills it, and the
    * summary, average, pie and bar chart read it.
    */
   private Map<String,Integer> progrWithUnusedProc = new HashMap();
   JFreeChart verticalChart;

   /**
    * The bar chart shows at most this many programs.
    */
   private static final int MAX_BAR_COUNT = 20;

   /**
    * Number of programs past the last bar that tie with its count; buildDataSet sets it and
    * createStackedBar reads it for the asterisk and the footer note.
    */
   private int countsSame = 0;

   /**
    * Set by findVME during preBuild; selects the VME variant of the COBOL query.
    */
   boolean isVME = false;

   private int dataPhase = 0; // 0 means stage of extracting data from COBOL procedures, 1 - OTHER procedures

   /**
    * Opened in getDataSource and can be null, so each write checks it first.
    */
   private CSVWriter csvWriter;
   
   /**
    * Both arguments are ignored; report starts null so that getReportModel builds the model on
    * first use.
    */
   public UnusedProcInPrgsReportBuilder(String reportName, String settings) {
      report = null;
   }
   
   /**
    * findVME must run before any query, because getProcedure reads isVME.
    */
   protected void preBuild(IProgressMonitor pmonitor){
	super.preBuild(pmonitor);
	findVME(pmonitor);
   }


   /**
    * Marks the report as VME when the project environment is VME.
    * @param pmonitor 
     */
private void findVME(IProgressMonitor pmonitor){
	   
	   // The match ignores case; a null project info or environment leaves isVME false.
	   if (pInfo!=null && pInfo.getEnvironment()!=null && !pInfo.getEnvironment().equals("") && pInfo.getEnvironment().equalsIgnoreCase("VME")){
		   isVME=true;
	   }
   }

   
   /**
    * Leaves the filled print unchanged.
    */
   @Override
   protected void customizeJasperPrint(JasperPrint print) {
   }
 
   @Override
   public AbstractReportDataSource getDataSource(IProgressMonitor pmonitor) {
      SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
      monitor.setTaskName(Messages.getString(UnusedProcInPrgsReportBuilder.class, "collectingData.taskName"));
	  
	  csvFile = createTempCSVFile();
	  csvWriter = initTempCSVFile();
	  if(csvWriter != null){
		  writeCSVHeader(csvWriter, Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.title"));	
		  // The header columns are program, procedure, statement count, line and copybook, the
		  // same order that data uses for each row.
		  csvWriter.write(new String[] {Messages.getString(getClass(),"program.name"), 
									    Messages.getString(getClass(),"procedure.column.name"),
									    Messages.getString(getClass(),"stmtNo.column.name"),
									    Messages.getString(getClass(),"line.column.name"),
				                        Messages.getString(getClass(),"copybook.name")});					
		  // The file is listed as an export only when its writer opened.
		  addExportedFile(ExtraFileType.CSV, csvFile.getAbsolutePath());
	  }	   


      try {
         // data fills resultList as a side effect; its return value is not used here.
         data(monitor.newChild(100));
      } finally {
	  // The CSV is closed once both queries have written their rows, or once data fails.
	  if(csvWriter != null){
		  csvWriter.close();
	  }			
      }
      return new UnusedProceduresDataSource(resultList);
   }

   @Override
   public JasperPrint getReportDocument() {
      // Null until getReportModel has built the model.
      return report != null ? report.print : null;
   }
   
   public AbstractReport getReportModel(){
      // Built once and reused, so later calls ignore any change to inputs.
      if (report == null) {
         report = new UnusedProcInPrgsReport(project,getSelectionFlagFromInputs());
         List prgList = (List) inputs.get("selected resources");
         report.setInput(prgList);
         Object selectedApps =inputs.get("selected applications");
         // Records only whether applications were selected, not which ones.
         report.addProperty("filtered by app", selectedApps != null);

		Boolean value = Boolean.TRUE;
		// Batch runs read the option as text from the settings Properties through Boolean.valueOf,
		// so any value other than true (in any case) turns filtering off; a missing setting keeps
		// true.
		if (runInBatch) {
			Properties prop = (Properties) inputs.get("settings");
			if (prop != null) {
				Object val = prop.get("filterExitProcedures");
				if (val != null) {
					value = Boolean.valueOf(val.toString());
				}
			}
		} else {
			// Interactive runs read a Boolean straight from inputs; a null there falls back to
			// true below.
			value = (Boolean) inputs.get("filterExitProcedures");
		}
		report.addProperty("filterExitProcedures", (value != null ? value.booleanValue() : true));
		addAppendixProperties(report);
		setOwnerInfos(inputs);
      }
      return report;
   }

   @Override
   protected void putGenericParams(Map params) {
      super.putGenericParams(params);
      // Copies the summary and details values under the names the template reads.
      params.put("summary", params.get("report.summary"));
      params.put("detail", params.get("report.details"));
      
      Boolean val = (Boolean) getReportModel().getProperty("show appendix");
      params.put("showAppendix", val);
      boolean showInputs = (Boolean) getReportModel().getProperty("showInputDetails");
		params.put("showInputs", showInputs);
		
		Utils.putSubreportStream("reports/HeadingsReportWithFrame.jasper", "headingsTemplate", parameters);

   }

   @Override
   public Map<String, Object> getReportParameters(IProgressMonitor pmonitor) {
      SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
      monitor.setTaskName(Messages.getString(UnusedProcInPrgsReportBuilder.class, "computeParameters.process.name"));
      addLocaleParameter(parameters); 
      parameters.put("noInclude", "noIncludeValue");
      putExternalizedParameters(parameters);
      monitor.worked(100);
      return parameters;
   }
   

   /**
    * Localized labels for the template, keyed by the parameter names it reads.
    */
   private void putExternalizedParameters(Map<String, Object> params) {
	   String externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.title");
   	   params.put("report.title", externalized);

	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "procedure.column.name");
   	   params.put("proc_lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "line.column.name");
   	   params.put("line_lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "stmtNo.column.name");
   	   params.put("stmts_no_lbl", externalized);
   	   
   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "program.name");
   	   params.put("prg_lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "copybook.name");
   	   params.put("copybook_lbl", externalized);
   	   
   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "direct.in.program");
   	   params.put("inProgramLbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "total.procedure.lbl");
   	   params.put("total_lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.sum1.lbl");
   	   params.put("report.sum1.lbl", externalized);
   	   
   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.sum2.lbl");
   	   params.put("report.sum2.lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.sum3.lbl");
   	   params.put("report.sum3.lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.sum4.lbl");
   	   params.put("report.sum4.lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.sum5.lbl");
   	   params.put("report.sum5.lbl", externalized);

   	   externalized = Messages.getString(UnusedProcInPrgsReportBuilder.class, "report.sum6.lbl");
   	   params.put("report.sum6.lbl", externalized);
   	
	}

	@Override
	protected String getReportTemplatePath() {
		return "reports/unusedProcedures.jasper";
	}

   @Override
   protected int countAvailableProjectPrograms(EZSourceConnection conn) {
      // Counts programs with a nonzero occurrence ID whose type is outside the listed ones.
      String countQuery = "select count(ProgramName) from programs where Programs.OccurID<>0 and Programs.ProgramTypeID not in (8, 9, 11, 13, 14, 15,16, 19)";
      return com.ez.report.application.utils.Utils.countAvailablePrograms(countQuery, conn);
   }

   private void clearForJasperReport() {
      // Resets the counts and both chart images so that a rerun keeps no earlier charts; data sets
      // the charts again only when rows and resources are found.
      progrWithUnusedProc.clear();
      parameters.put("usagePie", null);
      parameters.put("progrTop20Bar", null);
   }

	@Override
    protected String getProcedure() {
		// data sets dataPhase just before each query, so the name returned depends on which of the
		// two queries is running.
		if (dataPhase == 0) {
			if(isVME){
				return EZREP_UNUSED_PROC_VME_COBOL;
			}
			return EZREP_UNUSED_PROC_COBOL;
		} else {
			return EZREP_UNUSED_PROC;
		}

    }

	@Override
	protected String getSelectiveProcedure() {
		if (dataPhase == 0) {
			if (isVME) {
				return EZREP_UNUSED_PROC_VME_COBOL + "_Selective";
			}
			return EZREP_UNUSED_PROC_COBOL + "_Selective";
		} else {
			return EZREP_UNUSED_PROC + "_Selective";
		}
	}
   
   private String[][] data(IProgressMonitor pmonitor) {
      clearForJasperReport();
      
      SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
      monitor.setTaskName(Messages.getString(UnusedProcInPrgsReportBuilder.class, "compute.taskName"));
      
      // create the report's input list for Appendix  
      Set prgList = (Set) getReportModel().getProperty("inputs");
      buildInputs4Appendix(prgList);
      // The first line of the appendix shows how many programs were given as input.
      parameters.put("appendixFirstLineValue", String.valueOf(prgList.size()));
      parameters.put("title.appFieldValues", applicationsName);
      // Maps each input program's resource ID to its listable name, so that result rows show the
      // same names as the appendix.
      Map<Integer, String> inputPrgMap = new HashMap();
      Iterator it = prgList.iterator();
      while(it.hasNext()) {
      	ProgramInputNoGUI prg = (ProgramInputNoGUI)it.next();
      	inputPrgMap.put(prg.getResourceID(),prg.getListableName());
      }
      
      // Phase 0 must be set before the first query so that it uses the COBOL or VME COBOL name.
      dataPhase=0;
      boolean filterExitProcs = ((Boolean) report.getProperty("filterExitProcedures")).booleanValue();
      L.debug("{}={}", "filterExitProcedures",filterExitProcs);
      parameters.put("filterExits", filterExitProcs ? Messages.getString(UnusedProcInPrgsReportBuilder.class, "filter.exits.msg") : null);      
      // Only the COBOL query gets the exit filter parameter; the second query is sent none.
      String[] paramProc= {filterExitProcs ? FILTER_UNUSED_EXIT_PROCEDURES : NOT_FILTER_UNUSED_EXIT_PROCEDURES};
      SingleQueryResult cobolQueryResult = queryForData(
    		  new CloseTestRunnable(pmonitor), 
    		  paramProc,
    		  EZSourceDataType.Integer, 
    		  report.useAllResources() ? null : filterSelectedIDs());
      // Switching to phase 1 makes the second query use the non-COBOL names.
      dataPhase=1;
      SingleQueryResult othersQueryResult = queryForData(
    		  pmonitor, 
    		  EZSourceDataType.Integer, 
    		  report.useAllResources() ? null : filterSelectedIDs());
      
      SingleQueryResult queryResult=null; 
      // The empty branch is taken only when both queries returned null data.
      if((cobolQueryResult.data != null) || (othersQueryResult.data != null)) {
    	  	//Folosesc array-ul marit dintre cele doua query-uri pentru a optimiza timpul de sortare
    	  	if( cobolQueryResult.data == null) {
    	  		queryResult = othersQueryResult;
    	  	} else if( othersQueryResult.data == null) {
    	  	    queryResult = cobolQueryResult;    	  		
    	  	} else {
    	  		// The larger result takes in the other, and on equal lengths the COBOL result is
    	  		// kept. The index array names columns 0, 3 and 1, which in the row layout read
    	  		// below hold the program, include name and procedure.
    	  		boolean startOnCobol = cobolQueryResult.data.length>=othersQueryResult.data.length;
    	  		queryResult =  startOnCobol ? cobolQueryResult: othersQueryResult;
    	  		queryResult.addOrderedResult(!startOnCobol ? cobolQueryResult :othersQueryResult, new int[]{0, 3, 1});
    	  		// Both originals are dropped; only queryResult is used from here on.
    	  		cobolQueryResult=null;
    	  		othersQueryResult=null;
    	  	}
    	  	
         L.debug("UnusedProcedures results:");
         // With merged results, the resource count of the result that was kept is the one
         // reported.
         parameters.put("report.sum1",new Integer(queryResult.resourcesCount));
         String currentProgram = null;
         int count = 0;
         int i;
         int totalProcedures = 0;
         List tempList = new ArrayList();
         for(i = 0;i < queryResult.data.length; i++){
            // Row layout: 0 program, 1 procedure, 2 path, 3 include name, 4 line, 5 statement
            // count (may be null), 6 program ID. Parsing the line or the ID throws
            // NumberFormatException on non-numeric text.
            String prgName = queryResult.data[i][0];
            String procName = queryResult.data[i][1];
            String path = queryResult.data[i][2];
            String includeName = queryResult.data[i][3];
            Integer lineNo = new Integer(Integer.parseInt(queryResult.data[i][4]));
            Integer prgID = new Integer(Integer.parseInt(queryResult.data[i][6]));
            // For input programs the listable name replaces the queried name, and both the
            // grouping and the CSV use this replaced name.
            prgName = (inputPrgMap.get(prgID)!=null)?inputPrgMap.get(prgID):prgName;
            Integer stmtsNo = new Integer(0);
            if(com.ez.mainframe.data.utils.Utils.filterNullValue(queryResult.data[i][5])!=null){
            	// if value is null -> keep the 0 default value
            	stmtsNo = new Integer(Integer.parseInt(queryResult.data[i][5]));
            }
            L.debug("program: {}", prgName);
            L.debug("proc name: {}", procName);
            L.debug("path: {}", path);
            L.debug("include: {}",includeName);
            L.debug("line: {}", lineNo);
            L.debug("stmtsNo: {}", stmtsNo);

            L.debug("\n");
            // One CSV line per procedure; a null include name is written as an empty cell.
            if(csvWriter != null){
                csvWriter.write(new String[] {prgName, procName, String.valueOf(stmtsNo), 
                								String.valueOf(lineNo),  
                								includeName != null ? includeName : ""});				
            }
            Obj4UnusedProcReport obj = new Obj4UnusedProcReport(prgName,procName,path,includeName,lineNo,stmtsNo);
       
   
            // Groups consecutive rows by program name, ignoring case, so rows of one program must
            // be adjacent. With rows A, A, B: A is stored with count 2 when B arrives, and B is
            // stored with 1 on the last row, for a total of 3.
            if(currentProgram == null){
               currentProgram = prgName;
               count ++;
               tempList.add(obj);
            }else if(!currentProgram.equalsIgnoreCase(prgName)){
               // Each program's rows are sorted on their own before being appended, so resultList
               // keeps the programs in query order.
               Collections.sort(tempList, new Obj4UnusedProcComparator());
               resultList.addAll(tempList);
               tempList.clear();
               tempList.add(obj);
               progrWithUnusedProc.put(currentProgram,new Integer(count));
               totalProcedures += count;
               currentProgram = prgName;
               count = 1;
            }else{
               count ++;
               tempList.add(obj);
            }
            // The last row flushes the open group, which the loop otherwise does only when the
            // program changes.
            if(i == queryResult.data.length - 1){
               progrWithUnusedProc.put(currentProgram,new Integer(count));
               totalProcedures += count;
               Collections.sort(tempList, new Obj4UnusedProcComparator());
               resultList.addAll(tempList);
            }
         }
         
         // The number of distinct program names seen, which is also the divisor of the average
         // below.
         parameters.put("report.sum2",new Integer(progrWithUnusedProc.size()));         
         // The result has two decimals, rounded half down. For example, 10 procedures over 3
         // programs gives 3.33, and 5 over 8 gives 0.62. Empty results give 0.
         BigDecimal average = new BigDecimal(totalProcedures).divide(
          new BigDecimal(Math.max(progrWithUnusedProc.size(), 1)),2,BigDecimal.ROUND_HALF_DOWN);
         parameters.put("report.sum5",average);  
   
      }else{
         L.warn("no results for UnusedProcedures report");
         // When both results are empty, the COBOL result's resource count is the one reported.
         Integer noPrgs = new Integer(cobolQueryResult.resourcesCount);
         parameters.put("report.sum1",noPrgs);
         parameters.put("report.sum2", new Integer(0));
         // Nulling detail removes the detail section from an empty report.
         parameters.put("detail",null);
         parameters.put("report.sum5", new BigDecimal(0));
      }
      
		// Charts are built only when some rows came back and the resource count is nonzero.
		if (queryResult !=null && queryResult.resourcesCount != 0 ) {
         DefaultPieDataset dataset = new DefaultPieDataset();
         String usedCategory = Messages.getString4ChartLegend(UnusedProcInPrgsReportBuilder.class, "used.category.lbl");
         String unusedCategory = Messages.getString4ChartLegend(UnusedProcInPrgsReportBuilder.class, "unused.category.lbl");
         String withUnusedKey = Messages.getString(UnusedProcInPrgsReportBuilder.class,"unused.category.tooltip");
         String withoutUnusedKey = Messages.getString(UnusedProcInPrgsReportBuilder.class,"used.category.tooltip");

         // The first slice counts programs with unused procedures and the second counts the
         // remaining resources; 50 resources with 12 listed programs gives 12 and 38.
         dataset.setValue(withUnusedKey,new Double(progrWithUnusedProc.size()));
         dataset.setValue(withoutUnusedKey,new Double(queryResult.resourcesCount - progrWithUnusedProc.size()));
         // Maps each tooltip key to the legend label it is shown with.
         Map<String,String> formatsMap = new HashMap<String,String>();
         formatsMap.put(withUnusedKey,unusedCategory);
         formatsMap.put(withoutUnusedKey,usedCategory);
         parameters.put("usagePie",createPieChartImage(dataset,formatsMap));

         //daca sunt mai multe de 20 de elemente sa faca graficul cu doar 20 si avem o nota
         if(progrWithUnusedProc.size() > 0){
            parameters.put("progrTop20Bar",createStackedBar(buildDataSet()));
         }	
			Utils.putSubreportStream("reports/unusedProceduresCharts.jasper", "SubreportStream1", parameters);
      }
      monitor.setWorkRemaining(0);
        
      // Returns null when both queries were empty.
      return queryResult !=null? queryResult.data:null;
   }
   
  
/**
 * Sorts the program names with ProgramComparator, which is given the count map, then adds the
 * first MAX_BAR_COUNT names to the dataset as a single series.
 */
private DefaultCategoryDataset buildDataSet(){
   DefaultCategoryDataset ds = new DefaultCategoryDataset();
   List prgrList = new ArrayList(progrWithUnusedProc.keySet());
   ProgramComparator pComparator = new ProgramComparator();
   pComparator.setMapWithCounts(progrWithUnusedProc);
   Collections.sort(prgrList,pComparator);
   int i = 0;
   int nr = 0, prag = 0;
   // Reset on each call because createStackedBar reads this field afterwards.
   countsSame = 0;
   boolean endOfBars = false;
   Iterator i1 = prgrList.iterator();
   while(i1.hasNext()){
      String prg = (String)i1.next();
      nr = progrWithUnusedProc.get(prg);
      //limitam numarul de valori pe grafic, pana la MAX_BAR_COUNT
      if(i < MAX_BAR_COUNT){
         //punem valorile in dataset
         ds.addValue(nr,"program",prg);
         // prag ends up holding the count of the last program that got a bar.
         prag = nr;
      } //daca nu s-au terminat inca barele si valoarea curenta e la fel cu precedenta
      else if (!endOfBars){
         // If 23 programs give the 20th bar 4 and the next three programs 4, 4 and 3, countsSame
         // ends at 2. After the first different count, later programs are not counted even if they
         // tie again.
         if (prag == nr){			
				countsSame++;
         }
         //daca a ajuns la primul program cu alt numar de obiecte neutilizate opreste iterarea
         else {
         	endOfBars = true;
         }
      }
      i++;
   }
   return ds;
}  
   
   private Image createPieChartImage(DefaultPieDataset dataset,Map formatsMap) {	   
      TextTitle title = null;
      EZPiePlot plot = new EZPiePlot(dataset);
      plot.setFormatsMap(formatsMap);
      plot.setInsets(new RectangleInsets(0.0, 5.0, 5.0, 5.0));
      plot.setInteriorGap(0.100000000000000000);
      plot.setLabelFont(labelFont);
      plot.setShadowPaint(Color.white);
      plot.setLabelShadowPaint(Color.white);

      // {0} is the section key and {2} its percentage; the same labels are used on the slices and
      // in the legend.
      StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0} {2}");
      plot.setLabelGenerator(labelGenerator);
      plot.setLegendLabelGenerator(labelGenerator);
      plot.setSectionPaint(0, RED_COLOR);
      plot.setSectionPaint(1, BLUE_COLOR);

      // Built without the default legend; the legend added below sits at the bottom inside a
      // border.
      pieChart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
      pieChart.setPadding(new RectangleInsets(5, 5, 5, 5));
      pieChart.setBackgroundPaint(Color.white);
      
      LegendTitle legend = new LegendTitle(plot);
      legend.setMargin(new RectangleInsets(1.0, 1, 1.0, 1));
      legend.setFrame(new BlockBorder());
      legend.setBackgroundPaint(Color.white);
      legend.setPosition(RectangleEdge.BOTTOM);
      pieChart.addSubtitle(legend);
      // getLegend returns the legend just added as a subtitle, so its item font is set here.
      LegendTitle legendTitle = pieChart.getLegend();
      legendTitle.setItemFont(labelFont);
      
      title = new TextTitle(Messages.getString(UnusedProcInPrgsReportBuilder.class,"pie1.title"),titleFont);
      pieChart.setTitle(title);
      
      // Draws the chart at 440 by 270 and scales it into an 880 by 540 image.
      return pieChart.createBufferedImage(880, 540, 440, 270, null);
   }   
   
   private Image createStackedBar(DefaultCategoryDataset dataset) {
      String titleStr = Messages.getString(UnusedProcInPrgsReportBuilder.class,"pie2.title");
      
      //titlul va contine si nr. de progr. afisate, doar daca sunt mai multe
      if (progrWithUnusedProc.keySet().size() >= MAX_BAR_COUNT){
      	String[] params = new String[1];
      	params[0] = String.valueOf(MAX_BAR_COUNT);
      	titleStr = titleStr.concat(" ").concat(Messages.getString(UnusedProcInPrgsReportBuilder.class,"bar.title",params));
      	if(countsSame != 0){
      		titleStr = titleStr.concat("*");
      	}
      }
      
  	 TextTitle title = new TextTitle(titleStr, titleFont);

      // A plain vertical bar chart of the single series, with legend, tooltips and URLs turned
      // off; the title is set separately so that it uses titleFont.
      verticalChart = ChartFactory.createBarChart(
      	null, Messages.getString(UnusedProcInPrgsReportBuilder.class,"bar.category.axis"),
		  Messages.getString(UnusedProcInPrgsReportBuilder.class,"bar.value.axis"), 
		  dataset, PlotOrientation.VERTICAL , false,	false, false);
      
      verticalChart.setTitle(title);
      verticalChart.setBackgroundPaint(Color.white);
      verticalChart.setBorderVisible(false);
      verticalChart.setPadding(new RectangleInsets(5.0, 5.0, 5.0, 5.0));

      CategoryPlot plot = verticalChart.getCategoryPlot();
      plot.setOutlinePaint(Color.white);
      plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
      plot.setBackgroundPaint(Color.white);
      plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
      plot.setRangeGridlinesVisible(true);
      
      // The tie count goes into the footerNote report parameter, not onto the chart.
      if (countsSame != 0) {
      	String[] msgParams = new String[1]; 
			msgParams[0] = String.valueOf(countsSame);
			String subtitle = Messages.getString(UnusedProcInPrgsReportBuilder.class,
			     	"bar.subtitle", msgParams);
			parameters.put("footerNote", subtitle);
      }

		CategoryAxis axis = plot.getDomainAxis();
      axis.setAxisLinePaint(Color.black);
      axis.setLabelFont(labelFont);
      axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);

      ValueAxis rangeAxis = plot.getRangeAxis();
      // Integer tick units match the whole-number counts, and the 10% upper margin leaves room
      // above the tallest bar.
      rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      rangeAxis.setUpperMargin(0.1);
      rangeAxis.setAxisLinePaint(Color.black);
      rangeAxis.setLabelFont(labelFont);

      BarRenderer renderer = (BarRenderer)plot.getRenderer();
      // Each bar takes at most a tenth of the available width.
      renderer.setMaximumBarWidth(.1);
      renderer.setShadowVisible(false);
      renderer.setBarPainter(new StandardBarPainter());      
      renderer.setDrawBarOutline(true);
      renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);
      renderer.setSeriesPaint(0,RED_COLOR);

      
      // Drawn the same way as the pie, at 440 by 300 scaled into 880 by 600.
      return verticalChart.createBufferedImage(880, 600, 440, 300, null);
   }

   @Override
   public void cleanMemory() {
		// Releases the charts, fonts and data. data fails once the count map is null, so call this
		// only after the report is finished.
		titleFont = null;
		labelFont = null;
		pieChart = null;
		verticalChart = null;
		BLUE_COLOR = null;
		RED_COLOR = null;
		if (resultList != null) {
			resultList.clear();
			resultList = null;
		}
		if (progrWithUnusedProc != null) {
			progrWithUnusedProc.clear();
			progrWithUnusedProc = null;
		}
		super.cleanMemory();
   }
}
