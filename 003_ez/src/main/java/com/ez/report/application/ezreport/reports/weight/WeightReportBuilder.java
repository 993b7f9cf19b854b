/*
 * Builds the weight report's data. It reads thresholds and colors from the report properties and
 * maps the selected programs to resource ids, using the child ids of type-8 programs instead of
 * their own. It then runs a stored procedure under a shared project lock and folds the returned
 * rows (id, statement type, count) into per-program statement lists. Each program's score is the
 * sum of count times weight, and these scores fill the result list, CSV rows, charts and
 * parameters. data drives this order, and the later steps share greaterPrg, maxWeight, resultList,
 * scores and result4BarChart.
 */
package com.ez.report.application.ezreport.reports.weight;

import com.ez.common.model.LogMessage;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ErrorUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.model.StmtGroup;
import com.ez.mainframe.model.StmtType;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReportBuilder;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.model.HeadingBeanComparator;
import com.ez.report.generation.common.utils.RGB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class builds the model of the weight report.
 */
public class WeightReportBuilder extends ThresholdAbstractReportBuilder {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
  
    private static final Logger LOG = LoggerFactory.getLogger(WeightReportBuilder.class);
  
  /**
   * Name of the stored procedure that ComputeWithLock calls, passing each selected id as an
   * Integer argument.
   */
  private static final String STORED_PROCEDURE = "EZViewer_Heuristic";

  /**
   * Weight used when neither the report nor the stored settings hold a value for a statement type
   * id. buildWeights4Appendix also compares against it: any weight above it marks the weights as
   * custom.
   */
  private static final String DEFAULT_WEIGHT = "1";

  /** prg with max weight */
  private String greaterPrg = ""; //$NON-NLS-1$

  /** store default properties */
  private Properties defaultProp;

  /**
   * <p>Constructor for WeightReportBuilder.</p>
   *
   * @param reportName a {@link java.lang.String} object.
   * @param settings a {@link java.lang.String} object.
   */
  public WeightReportBuilder(final String reportName, final String settings) {
    super(reportName, settings);
  }

  
  /** {@inheritDoc} */
  @Override
  protected void initializeFromPreferences() {
    // A non-numeric threshold throws here and jumps to the catch, so the three colors and both
    // threshold parameters keep whatever values they already had.
    try {
      String simpleThresholdFromModel = (String)report.getProperty("simpleThresholdPreference");
      // A missing property falls back to the Utils default; a present one must parse as an int.
      firstPrag = simpleThresholdFromModel != null ? Integer.parseInt(simpleThresholdFromModel):
    	  Utils.DEF_COMPLEXITY_SIMPLE.intValue();

      String moderateThresholdFromModel = (String)report.getProperty("mediumThresholdPreference");
      secondPrag = moderateThresholdFromModel != null ? Integer.parseInt(moderateThresholdFromModel):
    	  Utils.DEF_COMPLEXITY_MEDIUM.intValue();

      String color = (String)report.getProperty("simpleColorPreference");
      RGB rgbColor = null;
      // Each of the three colors is parsed from its property string by Utils.asRGB, or taken from
      // the matching default when absent, then turned into an AWT color.
      rgbColor = color != null ? Utils.asRGB(color) : Utils.DEF_COMPLEXITY_SIMPLE_COLOR;
      firstColor = new java.awt.Color(rgbColor.red, rgbColor.green, rgbColor.blue);

      color = (String)report.getProperty("mediumColorPreference");
      rgbColor = color != null ? Utils.asRGB(color) : Utils.DEF_COMPLEXITY_MEDIUM_COLOR;
      secondColor = new java.awt.Color(rgbColor.red, rgbColor.green, rgbColor.blue);

      color = (String)report.getProperty("complexColorPreference");
      rgbColor = color != null ? Utils.asRGB(color) : Utils.DEF_COMPLEXITY_COMPLEX_COLOR;
      thirdColor = new java.awt.Color(rgbColor.red, rgbColor.green, rgbColor.blue);

      // The two thresholds reach the template under these keys.
      parameters.put("simplePragValue", new Integer(firstPrag));
      parameters.put("moderatePragValue", new Integer(secondPrag));
      
    } catch (NumberFormatException e) {
    	LOG.error("error at initializind report parameters from report properties", e);
    }
  }

  /** {@inheritDoc} */
  @SuppressWarnings("unchecked")
  @Override
  protected void data(IProgressMonitor pmonitor) {
	//initialize parameters using preferences
	initializeFromPreferences();
	/** initialize CVS writer*/
	writeCSVThresHolds();
	// initialize the result map used by the report template
	clearForJasperReport();
	// find selected programs
	Set<ProgramInputNoGUI> prgList = (Set<ProgramInputNoGUI>)getReportModel().getProperty("inputs");
	// inputMap is keyed by each input's own resource id. temp maps a child id, held as a string
	// because procedure rows are strings, to its parent's id, so that rows for children are
	// credited to the parent.
	Map<Integer,ProgramInputNoGUI> inputMap = new HashMap<Integer,ProgramInputNoGUI>();
	Map<String,Integer> temp = new HashMap<String,Integer>();
	// Fills inputMap and temp as a side effect and returns the ids the procedure receives.
	Set<Integer> selectedIds = processInputs(prgList,inputMap,temp);
	checkStop();
	// Counts every input in the set, including null entries that processInputs skips.
	int no = prgList.size();
	parameters.put("prgNumber", new Integer(no));
	parameters.put("inputResourcesCount", Messages.getString(WeightReportBuilder.class, "resources.lbl", new Object[] {new Integer(no)}));
	//Build the list of files name given as input for the report
	buildInputs4Appendix((Set) prgList);
	
	//no more needed
	prgList = null;
	
	// write the list of weights for statements used to compute
    // the weight (only for custom weights)
    
    Boolean showAppendix = (Boolean)getReportModel().getProperty("show appendix");
    // The statement weight list for the appendix is built only when both this flag and the
    // appendix flag are true.
    Boolean showWeights = (Boolean)getReportModel().getProperty("showWeights");
    if (showAppendix && showWeights)
    	buildWeights4Appendix();
    
	parameters.put("title.appFieldValues", applicationsName);
	
	checkStop();
	
	String[][] repResults = null;
	// we visit the results
	// putting into a map
	// key -> prgName
	// value -> stmtsList
	// this has to be executed just if stmsMap has values
	Map stmsMap = com.ez.mainframe.data.utils.Utils.readStmtTypes();
	// Without statement types the procedure is never run and repResults stays null, so no
	// per-program rows are built, yet finalCalculations still runs.
	if (stmsMap != null) {
		IMFConnectionService connService = ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = connService.getProjectHandler(project);
		// run procedure
		try {
			// must use lock for background job
			ComputeWithLock runn = new ComputeWithLock(selectedIds);
			// Runs ComputeWithLock.run with a connection while holding a shared project lock.
			// runn.results is read after the call returns and stays null if the procedure failed
			// inside run.
			ph.executeWithLock(ph, runn, LockType.Shared, SubMonitor.convert(pmonitor));
			repResults = runn.results;
		}	catch (InterruptedException e) {
			// An interrupt becomes a CanceledException, which ends the report.
			throw new CanceledException("connection interrupted");
		}	catch (ExecutionException e) {
			// After the exception is handed to ErrorUtils, repResults is still null and the code
			// below takes the no-results branch.
			ErrorUtils.handleExecutionException(e);
		}
	} else {
		LOG.warn("no statements, procedure was not called!");
	}
	
	Map<String, List<StmtType>> results = null;
	if (repResults != null && stmsMap != null) {
		LOG.debug("processing raw HEURISTIC results");
		// Merges the rows into a map from program name to the StmtType objects with summed counts.
		results = processDBResults(repResults,stmsMap,inputMap,temp);
		repResults = null;
	} else {
		LOG.warn("no results from HEURISTIC");
	}
	temp = null;
	inputMap = null;
	
	if (results != null) {
		//write the CSV header
		addOtherInfosInCVS();
		// here cache the objects for report
		processResults(results);
		// job done for "results"
		results.clear(); //important!!!
		// The map is emptied and dropped once its data lives in resultList, result4BarChart and
		// the parameters.
		results = null;
	}
	checkStop();
	// Sorting, scores and charts happen here even when no results were processed.
	finalCalculations();
  }

  /** {@inheritDoc} */
  @Override
  protected void addOtherInfosInCVS() {
    // Header is written only with a writer; its five columns match the rows built in
    // countStmts4Report.
    if (this.csvWriter != null)
      csvWriter.write(new String[] { Messages.getString(WeightReportBuilder.class, "programs.column.title"),
    		  Messages.getString(this.getClass(), "stmt.column.title"),
    		  Messages.getString(this.getClass(), "number.column.title"),
    		  Messages.getString(this.getClass(), "weight.column.title"),
    		  Messages.getString(this.getClass(), "complexity.label")});
  }
  
  /**
   * Fills inputMap (resource id to input) and temp (child id as a string to parent resource id),
   * and returns the ids sent to the stored procedure.
   */
  private Set<Integer> processInputs(Set<ProgramInputNoGUI> prgList, Map<Integer,ProgramInputNoGUI> inputMap, Map<String,Integer> temp) {
	  // A set, so a child id listed under two type-8 programs is sent once, and temp keeps only
	  // the last parent put for it.
	  Set<Integer> selectedIds = new HashSet<Integer>();
	  for (Iterator<ProgramInputNoGUI> iterator = prgList.iterator(); iterator.hasNext();) {
		  ProgramInputNoGUI prg = iterator.next();
		  if (prg != null) {
			  // type 8 (assembler) programs are computed through their children
			  if (prg.getTypeCode().intValue() == 8) {
				  Collection<Integer> childerenIds = prg.getChildrenIDs();
				  if (childerenIds == null || childerenIds.isEmpty()) {
					  LOG.warn("assembler program without children?! {}",prg.getName());
					  selectedIds.add(prg.getResourceID());
				  } else {
					  selectedIds.addAll(childerenIds);
					  for (Iterator<Integer> childIterator = childerenIds.iterator(); childIterator.hasNext();) {
						  Integer id = childIterator.next();
						  temp.put(id.toString(), prg.getResourceID());
					  }
			  }
			  } else
				  selectedIds.add(prg.getResourceID());
			  // Every non-null input is keyed by its own id; rows for child ids reach it through
			  // temp.
			  inputMap.put(prg.getResourceID(), prg);
		  }
	  }
	  return selectedIds;
  }
  
  private void finalCalculations() {
	// sort report data source
    Collections.sort(resultList, new Obj4WeightReportComparator());
    // The scores subreport is added only when there is more than one score.
    if (scores != null && scores.size() > 1) {
      putSubreportStream("reports/EZReportScoresReport.jasper", "ScoresSubreport");
      //order the scores
      Collections.sort(scores, new HeadingBeanComparator(false));  
      this.parameters.put("scoresValues", scores);
      this.parameters.put("scores.title", Messages.getString(WeightReportBuilder.class, "scores.page.title"));
      this.parameters.put("programs.column.title", Messages.getString(WeightReportBuilder.class, "programs.column.title"));
      this.parameters.put("scores.column.title", Messages.getString(WeightReportBuilder.class, "scores.column.title"));
    }    
    // create bar chart and pie chart
    if (result4BarChart.keySet() != null && result4BarChart.keySet().size() > 1) {
    	checkStop();
    	createStackedBarChartImage(Messages.getString(WeightReportBuilder.class, "bar.diagram.title"), true);
    	checkStop();
    	parameters.put("weightPie", createPieChartImage(Messages.getString(WeightReportBuilder.class, "pie.title")));
    } else {
     this.parameters.put("SubreportStream", null);
    }
  }
  
  
  /**
   * Each row is [resource id, statement type id, count]. Example: rows ("11","3","4") and
   * ("12","3","5"), with 11 and 12 both children of 10, resolve to key 10 and produce one StmtType
   * of id 3 with count 9 in program 10's list.
   */
  private Map<String, List<StmtType>> processDBResults(String[][] repResults, Map stmsMap, Map<Integer,ProgramInputNoGUI> inputMap, Map<String,Integer> family) {
	  Map<String, List<StmtType>> results = new HashMap<String, List<StmtType>>();
		Map<Integer, Map<Integer, StmtType>> stmtsByKey = new HashMap<Integer,Map<Integer,StmtType>>();
		for (int i = 0; i < repResults.length; i++) {
			checkStop();
			String prgID = repResults[i][0];
			// A child id resolves to its parent's id; any other id is used as it stands.
			Integer parentID = family.get(prgID);
			Integer key = parentID != null ? parentID : new Integer(prgID);
		    ProgramInputNoGUI pi = inputMap.get(key);
		    // Lists are keyed by listable name while merging uses the resource key, so two inputs
		    // sharing a name add separate entries to one list.
		    String prgName = pi.getListableName();
			List<StmtType> stmsList = results.get(prgName);
			if (stmsList == null) {
				stmsList = new ArrayList<StmtType>();
				results.put(prgName, stmsList);
			}
			Map<Integer, StmtType> stmts = stmtsByKey.get(key);
			if (stmts == null) {
				stmts = new HashMap<Integer, StmtType>();
				stmtsByKey.put(key, stmts);
			}
			try {
			    LOG.debug("processing results of program: {}, with id={}", prgName, prgID);
			    	Integer stmtType = null;
					// A null type id is logged and left null for the lookup that follows.
					if (com.ez.mainframe.data.utils.Utils.filterNullValue(repResults[i][1]) == null)
						LOG.warn("null stmtType for program: {}; statements count: {}", prgName, repResults[i][2]);
					else
						stmtType = new Integer(repResults[i][1]);
					StmtType dbStmtType = (StmtType) stmsMap.get(stmtType);
					if (dbStmtType != null) {
					  // stmts is per resource key, so repeated rows of one type add to the same
					  // counter rather than adding a new entry.
					  StmtType newStmtType = stmts.get(stmtType);
					  //same statement type cannot be added more
					  if (newStmtType == null) {
						newStmtType = new StmtType(dbStmtType.getId(), dbStmtType.getName()); 
						stmts.put(stmtType, newStmtType);
						stmsList.add(newStmtType);
					    }
						int c = newStmtType.getCount();
						// A non-numeric count throws here and that row is skipped by the catch
						// below.
						newStmtType.setCount(c + new Integer(repResults[i][2]).intValue());
						LOG.debug("program: {}", prgName);
						LOG.debug("programId: {}", repResults[i][0]);
						LOG.debug("statement type: {}", repResults[i][1]);
						LOG.debug("stmt: {}", dbStmtType);
						LOG.debug("statements count: {}", repResults[i][2]);
						LOG.debug("statements count all: {}", newStmtType.getCount());
						LOG.debug(" --------------- ");
					}
			} catch (NumberFormatException nfe) {
				LOG.error("error at parsing results from stored procedure", nfe);
			}
		}
		stmtsByKey = null;
		return results;
  }
  
/**
 * Builds the list of statement weights shown on the appendix.
 */
  private void buildWeights4Appendix(){
 	// Statement groups whose types give the appendix names and weights; only the types, not the
 	// groups, appear in the text.
 	List availableGroups = com.ez.mainframe.data.utils.Utils.readAvailableStmtGroups(5,pInfo);
	Iterator availableGroupsIt = availableGroups.iterator();
	Map<Integer,String> tempMap = new HashMap<Integer,String>();
	String weight = Messages.getString(WeightReportBuilder.class, "weight.lbl");
	boolean isCustom = false;
	while (availableGroupsIt.hasNext()) {
		StmtGroup group = (StmtGroup) availableGroupsIt.next();
		Set stmtTypes = group.getTypes();
		Iterator stmtTypeIterator = stmtTypes.iterator();
		while (stmtTypeIterator.hasNext()) {
			StmtType stmtType = (StmtType) stmtTypeIterator.next();
			String name = stmtType.getListableName();
			String value = getWeightValue(stmtType);
			Integer intWeight = new Integer(value);
			// Positive weights are grouped by value. Zero or negative weights are left out of the
			// text, but they still mark the weights as custom.
			if (intWeight.intValue() > 0) {
				if (intWeight.intValue() > new Integer(DEFAULT_WEIGHT).intValue()) {
					isCustom = true;
				}
				// Example: types A and B both with weight 2 yield "\n     <weight label> 2: A, B"
				// under key 2.
				String str = tempMap.get(intWeight);
				if (str == null) {
						str = new StringBuilder("\n     ").append(weight).append(" ").
							append( value).append(": ").toString(); 
						str = new StringBuilder(str).append(name).toString();
				} else {
						str = new StringBuilder(str).append(", ").append(name).toString();
				}
				tempMap.put(intWeight, str);
			} else {
				LOG.info("stmt {} was skipped because has weight={}", name, intWeight);
				isCustom = true;
			}
		}
	}
	StringBuffer buff4WeightAnex = new StringBuffer();
	// Custom weights are listed in ascending weight order, one line per value; otherwise a single
	// message states that only the default weight was used.
	if (isCustom) {
		List<Integer> temp = new ArrayList<Integer>(tempMap.keySet());
		Collections.sort(temp);
		for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
			Integer weightValue = (Integer) iterator.next();
			String text = tempMap.remove(weightValue);
			buff4WeightAnex.append(text);
			if (iterator.hasNext())
				buff4WeightAnex.append("\n");
		}
	} else {
		buff4WeightAnex.append(
			Messages.getString(WeightReportBuilder.class,"appendix.onlyDefaultWeights", new String[] { DEFAULT_WEIGHT }));
	}
	parameters.put("inputWeights", buff4WeightAnex.toString());
  }

  /** {@inheritDoc} */
  @Override
  protected String getWizardTitle() {
    return Messages.getString(WeightReportBuilder.class, "wizzard.title");
  }

  /** {@inheritDoc} */
  @Override
  protected void putExternalizedParameters(final Map params) {
	super.putExternalizedParameters(params);
	//summary mode
	boolean showWeights = (Boolean)getReportModel().getProperty("showWeights");
	boolean showSummaryOnly = (Boolean)getReportModel().getProperty("show summary only");
	// In summary-only mode, weights show only if the appendix shows, and the table of contents is
	// hidden.
	if (showSummaryOnly) {
		params.put("showWeights", Boolean.TRUE.equals(params.get("showAppendix")) ?
				showWeights : Boolean.FALSE);
		params.put("showTOC", Boolean.FALSE);
	} else {
		params.put("showWeights", showWeights);
		params.put("showTOC", Boolean.TRUE);
	}
	// Column and summary labels for the template, each looked up from the messages.
	String externalized = Messages.getString(WeightReportBuilder.class, "stmt.column.title");
	params.put("stmtName", externalized);
	externalized = Messages.getString(WeightReportBuilder.class, "number.column.title");
	params.put("stmtNr",externalized);
	externalized = Messages.getString(WeightReportBuilder.class, "weight.column.title");
	params.put("stmtWeight",externalized);
	externalized = Messages.getString(WeightReportBuilder.class, "count.stmt.label");
	params.put("countLabel",externalized);
	externalized = Messages.getString(WeightReportBuilder.class, "total.weight.label");
	params.put("totalLabel",externalized);
	externalized = Messages.getString(WeightReportBuilder.class, "weights.summary.lbl");
	params.put("weightsSummary",externalized);
	externalized = Messages.getString(WeightReportBuilder.class, "summary2.lbl");
	params.put("summ2.lbl",externalized);
  }



  private void processResults(Map results) {
	int sum = 0;
	Iterator iRes = results.keySet().iterator();
	while(iRes.hasNext()) {
		checkStop();
		String prgName = (String)iRes.next();
		// Adds the program's score to the bar chart data and to the running sum used for the
		// average.
		Integer value = countStmts4Report(prgName, results);
		this.result4BarChart.put(prgName, value);
		sum += value.intValue();
	}
	
	final int nr = results.size();
	// With no programs the divisor is 1, so the average is 0 rather than a division error.
	BigDecimal divisor = nr != 0 ? new BigDecimal(nr) : BigDecimal.valueOf(1L);//protect against 0
	// Two decimals, half-even. Example: scores 10, 5 and 6 sum to 21 over 3 programs, giving 7.0;
	// scores 10 and 5 give 7.5.
	double average =  new BigDecimal(sum).divide(divisor,2,BigDecimal.ROUND_HALF_EVEN).doubleValue();
	LOG.debug("average: {} --- for sum={} of {} programs",new Object[]{new Double(average), new Integer(sum), new Integer(nr)});
	this.parameters.put("report.average", String.valueOf(average));
	// greaterPrg is filled only by programs that have statements and reach maxWeight, so the
	// most-complex line may be absent.
	if (!greaterPrg.equals("")) {
		String [] msgParams = new String[]{greaterPrg, String.valueOf(new Float(maxWeight).intValue())};
		String paramValue = Messages.getString(WeightReportBuilder.class, "mostComplexPrg.lbl", msgParams);
		parameters.put("summ3.lbl", paramValue);
	}
}
  
	private Integer countStmts4Report(final String program, final Map results) {
		int result = 0;
		List stmts = (List) results.get(program);
		String resourceType = Messages.getString(WeightReportBuilder.class, "resource.name");
		final String fileName = program;
		
		// A program with no statements gets one row with score 0 and the region for 0, and never
		// competes for maxWeight.
		if (stmts == null || stmts.size() == 0) {
			Obj4WeightReport dataSourceObj = new Obj4WeightReport(resourceType,
					fileName, getRegionString(result));
			resultList.add(dataSourceObj);
			// put a score 0
			Integer score = new Integer(result);
			addScore(fileName, score);
			return score;
		} else {
			Iterator stmtsIt = stmts.iterator();
			int count = 0;
			String type = null;
			int stmtTypeCount = 0;
			// All rows of this program share this holder; its count is set after the loop, so
			// every row sees the final number of statement types.
			Obj4WeightReport.StmtTypesCount total = new Obj4WeightReport.StmtTypesCount();
			int weight = 1;
			List<String[]> csvRows = new ArrayList<String[]>();
			while (stmtsIt.hasNext()) {
				StmtType currentType = (StmtType) stmtsIt.next();
				count = currentType.getCount();
				type = currentType.getName();
				// Weight comes from getWeightValue; a non-numeric value throws
				// NumberFormatException, which is not caught here.
				weight = Integer.parseInt(getWeightValue(currentType));
				// collect the CSV row here
				if (csvWriter != null) {
					// CSV rows are held back because the last column needs the region of the
					// program's final score.
					csvRows.add(new String[] {
							fileName,
							type,
							String.valueOf(count),
							String.valueOf(weight),
							null });
				}
				Obj4WeightReport dataSourceObj = new Obj4WeightReport(
						resourceType, fileName, type, new Integer(count),
						new Integer(weight), total, stmtTypeCount);
				// Example: count 10 with weight 2 plus count 3 with weight 5 gives 35.
				result += count * weight;
				resultList.add(dataSourceObj);
				stmtTypeCount++;
			}
			// put a score
			for (String[] csvRow : csvRows) {
				csvRow[4] = getRegionString(result);
				csvWriter.write(csvRow);
			}
			Integer score = new Integer(result);
			// The summary row holding the score follows the program's statement rows.
			Obj4WeightReport dataSourceObj = new Obj4WeightReport(resourceType,fileName,score,getRegionString(result));					
			resultList.add(dataSourceObj);
			addScore(fileName, score);
			// A tie appends the name, so two programs both scoring 35 give "A, B".
			if (result > maxWeight) {
				maxWeight = result;
				greaterPrg = fileName;
			} else if (result == maxWeight){
				// add weight program to list.
				greaterPrg = greaterPrg.concat(", ").concat(fileName);
			}
			total.setStmtTypesCount(new Integer(stmtTypeCount));
			return score;
		}
	}
  
  	private String getWeightValue(StmtType type) {
  		// load the stored properties here, just 1 time
		if (defaultProp == null)
			defaultProp = (Properties)inputs.get("settings");
        //'report' maintain values from user at printing
        //otherwise the stored properties are used
        String propValue = report.getProperty(type.getId().toString()) != null ?
        		(String)report.getProperty(type.getId().toString()) :
        			defaultProp.getProperty(type.getId().toString());
        // Lookup order is report property by type id, then stored setting, then "1"; a type found
        // in neither source therefore weighs 1.
        if (propValue == null)
        	propValue = DEFAULT_WEIGHT;
		return propValue;
	}

  
  
/** {@inheritDoc} */
@Override protected AbstractReport getReport() {
	return new WeightReport(project);
}

/** {@inheritDoc} */
@Override
protected void addAppendixProperties(final AbstractReport report) {
	super.addAppendixProperties(report);
	// An absent input flag is stored as false.
	Boolean value = (Boolean)inputs.get("showWeights");
	if (value == null)
		value = false;
	report.addProperty("showWeights",value.booleanValue());
}

/** {@inheritDoc} */
@Override
protected AbstractReportDataSource getReportDataSource() {
	// Iterates resultList in the order finalCalculations sorted it.
	return new WeightStmtDataSource(resultList);
}

/**
 * {@inheritDoc}
 *
 * Clean any parent referencies.
 */
@Override
public void cleanMemory() {
	// After this, greaterPrg is null, so processResults must not run on this builder again.
	defaultProp = null;
	greaterPrg = null;
	super.cleanMemory();
}

/** {@inheritDoc} */
@Override
protected String getReportTemplatePath() {
	// Only one template
	return "reports/weight_withTOC.jasper";
}

/** {@inheritDoc} */
@Override
protected String getDomainAxis4VerticalChart() {
	return Messages.getString(this.getClass(),"procent.of.label");
}

/** 
 * This class runs the store procedure. 
 * 
 **/
class ComputeWithLock implements IMFRunnable {

	// results of the stored procedure
	String[][] results;
	/**
	 * The ids sent as the procedure's arguments.
	 */
	private Set<Integer> selectedIds;

	public ComputeWithLock(final Set<Integer> selectedIds) {
		this.selectedIds = selectedIds;
	}

	/**
	 * The argument list and the type list both have one entry per id. Any Throwable is logged and
	 * recorded in messages, and results stays null, which data treats as having no results.
	 */
	public void run(final EZSourceConnection conn, final IProgressMonitor monitor) {
		try {
			// A fixed-size list of nulls, filled so that every argument is declared as an Integer.
			List<EZSourceDataType> types = Arrays.asList(new EZSourceDataType[selectedIds.size()]);
			Collections.fill(types, EZSourceDataType.Integer);
			results = conn.execNonTransactionalStoredProc(STORED_PROCEDURE, new String[] {},
					types, new ArrayList<Integer>(selectedIds));
		} catch (Throwable t) {
			LOG.error("error at executing stored procedure", t);
			messages.add(new LogMessage(
					Messages.getString(WeightReportBuilder.class, "storeProcedureError.logMessage"), 
					IStatus.ERROR, "com.ez.mainframe.reports.core", t));
		}
	}
}

}
