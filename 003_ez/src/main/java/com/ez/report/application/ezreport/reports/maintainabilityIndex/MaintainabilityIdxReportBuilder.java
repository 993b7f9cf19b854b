/*
 * Builds the maintainability index report, with one score for each selected program. data() seeds
 * each program with 171, then runs GetDbData under a shared project lock. GetDbData subtracts the
 * Halstead volume and statement count terms into the shared maintainabilityResults map, and hands
 * back cyclomatic complexity through its cyclomaticResults field. After executeWithLock returns,
 * data() subtracts the cyclomatic term, rounds each value and classifies it by the configured
 * thresholds. It then fills the CSV, the result list, the scores and the charts.
 */
package com.ez.report.application.ezreport.reports.maintainabilityIndex;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ErrorUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.computation.HalsteadValue;
import com.ez.mainframe.computation.NumberOfStatementsCollector;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.report.application.ezreport.reports.cyclomatic.CyclomaticDataSource;
import com.ez.report.application.ezreport.reports.cyclomatic.Obj4CyclomaticReportComparator;
import com.ez.report.application.ezreport.reports.threshold.ThresholdAbstractReportBuilder;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.properties.ReportPreferenceUtils;
import com.ez.report.application.reports.all.Obj4CyclomaticReport;
import com.ez.report.application.reports.all.Obj4HalsteadReport;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.model.HeadingBeanComparator;
import com.ez.report.generation.common.utils.RGB;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaintainabilityIdxReportBuilder extends ThresholdAbstractReportBuilder {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exemplar Ltd\n5737-B16\n\uFFFD\uFFFD Copyright Exemplar Ltd. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Exemplar Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(MaintainabilityIdxReportBuilder.class);

	/**
	 * Constructor
	 * 
	 * @param reportName
	 * @param settings
	 */
	public MaintainabilityIdxReportBuilder(String reportName, String settings) {
		// The three region labels come from this class's message bundle; thresholds and colours
		// are set later, in initializeFromPreferences.
		super(reportName, settings);
		firstString = Messages.getString(MaintainabilityIdxReportBuilder.class, "diagram.complex.prag");
		secondString = Messages.getString(MaintainabilityIdxReportBuilder.class, "diagram.moderate.prag");
		thirdString = Messages.getString(MaintainabilityIdxReportBuilder.class, "diagram.simple.prag");
	}

	/**
	 * Read the thresholds and colours from the report properties; the default values from the preferences are used
	 * for the ones that are not set
	 */
	@Override
	protected void initializeFromPreferences() {
		// Each threshold and colour comes from a report property when one is set, and otherwise
		// from the preference default. A non-numeric threshold makes Integer.parseInt throw. The
		// catch then only logs it, so every later field and both threshold parameters stay unset
		// for this call.
		try {
			String simpleThresholdFromModel = (String) report.getProperty("simpleThresholdPreference");
			firstPrag = (simpleThresholdFromModel != null) ? Integer.parseInt(simpleThresholdFromModel)
					: ReportPreferenceUtils.DEF_MAINTAINABILITY_DIFFICULT.intValue();
			String moderateThresholdFromModel = (String) report.getProperty("mediumThresholdPreference");	
			secondPrag = (moderateThresholdFromModel != null) ? Integer.parseInt(moderateThresholdFromModel)
					: ReportPreferenceUtils.DEF_MAINTAINABILITY_MEDIUM.intValue();
			String color =(String) report.getProperty("simpleColorPreference");
			RGB rgbColor = null;
			rgbColor =  (color != null) ? Utils.asRGB(color) : ReportPreferenceUtils.DEF_MAINTAINABILITY_DIFFICULT_COLOR;
			firstColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);
			color =(String) report.getProperty("mediumColorPreference");
			rgbColor = (color != null) ? Utils.asRGB(color) : ReportPreferenceUtils.DEF_MAINTAINABILITY_MEDIUM_COLOR;
			secondColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);
			color =(String) report.getProperty("complexColorPreference");
			rgbColor = (color != null) ? Utils.asRGB(color) : ReportPreferenceUtils.DEF_MAINTAINABILITY_EASY_COLOR;
			thirdColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);

			// The two thresholds are also passed to the Jasper template as parameters.
			parameters.put("simplePragValue", new Integer(firstPrag));
			parameters.put("moderatePragValue", new Integer(secondPrag));
		} catch (NumberFormatException e) {
			L.error("error at initializind report parameters from report properties",e);
		}
	}

	@Override
	protected void data(IProgressMonitor pmonitor) {

		// Thresholds and colours are loaded first, so those fields are set before the CSV and the
		// per-program rows are produced.
		initializeFromPreferences();
		writeCSVThresHolds();
		clearForJasperReport();
		
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(MaintainabilityIdxReportBuilder.class, "computeData.taskName"));
		// The selected programs are stored as the inputs property. Their count feeds both the
		// input count parameter and the appendix parameter.
		Set<ProgramInputNoGUI> prgList = (Set<ProgramInputNoGUI>) getReportModel().getProperty("inputs");
		int no = prgList.size();
		parameters.put("color", "green");
		parameters.put("inputResourcesCount", new Integer(no).toString());
		buildInputs4Appendix(prgList);
		parameters.put("appendixFirstLineValue", String.valueOf(no));
		
		putSubreportStream("reports/EZReportScoresReport.jasper", "ScoresSubreport");
		parameters.put("title.appFieldValues", applicationsName);
		
		monitor.worked(10);
		addOtherInfosInCVS();

		Map<Integer, Double> maintainabilityResults = new HashMap<Integer, Double>();
		Map<Integer, ProgramInputNoGUI> inputMap = new HashMap<Integer, ProgramInputNoGUI>();
		Iterator iterator = prgList.iterator();
		while (iterator.hasNext()) {
			ProgramInputNoGUI pi = (ProgramInputNoGUI) iterator.next();
			// Each selected program starts at 171, the constant of the formula; later steps only
			// subtract from it. A program with no usable value for one metric keeps the unreduced
			// total for that term.
			maintainabilityResults.put(pi.getProgramID(), 171d);
			inputMap.put(pi.getProgramID(), pi);
		}
		
		monitor.setTaskName(Messages.getString(MaintainabilityIdxReportBuilder.class, "prepareData.taskName"));
		monitor.worked(10);

		checkStop();
		IMFConnectionService connService = ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = connService.getProjectHandler(project);

		GetDbData runn = new GetDbData(prgList, inputMap, maintainabilityResults, messages);
		try {
			// The database work runs under a shared lock on the project. An interruption becomes a
			// CanceledException, and other failures are passed to ErrorUtils.
			ph.executeWithLock(ph, runn, LockType.Shared, monitor.newChild(100));
		} catch (InterruptedException e) {
			throw new CanceledException("connection interrupted");
		} catch (ExecutionException e) {
			ErrorUtils.handleExecutionException(e);
		}

		// Read only after executeWithLock has returned. It is still null if the run never reached
		// computeCyclomatic, which the check below allows for.
		Map<String, Integer> cyclomaticResults = runn.cyclomaticResults;

		/* apply formula and build dataset */
		for (Integer prgID : maintainabilityResults.keySet()) {
			checkStop();
			ProgramInputNoGUI prgInpt = inputMap.get(prgID);
			// maintainabilityResults can hold IDs that extractStmtNo added for programs outside
			// the seeded inputs. Those IDs have no input entry and are dropped here.
			if(prgInpt == null){
				L.debug("Parent with ID={} was not selected as input. Skip from report.",prgID);
				continue;
			}
			String prg = prgInpt.getListableName();
			Double value = maintainabilityResults.get(prgID);

			// Cyclomatic results are keyed by listable name, not by ID. Example: volume 1000 and
			// 200 statements leave 171 - 5.2*ln(1000) - 16.2*ln(200) = 49.25. Complexity 10 takes
			// 2.3 more, giving 46.95, which rounds to 47.
			if (cyclomaticResults != null && cyclomaticResults.containsKey(prg)) {
				value = value - 0.23 * cyclomaticResults.get(prg);
			}
			// maxWeight keeps the largest unrounded value seen across programs.
			if (maxWeight < value)
				maxWeight = value;
			// Math.round on the float value rounds half up, so 46.5 becomes 47 and 46.49 becomes
			// 46.
			int intValue = Math.round(value.floatValue());
			
			csvWriter.write(new String[]{prg, String.valueOf(intValue), getRegionString(intValue)});
			
			Obj4CyclomaticReport obj = new Obj4CyclomaticReport(Messages.getString(MaintainabilityIdxReportBuilder.class, "resource.name"), prg,
					intValue, getRegionString(intValue));
			result4BarChart.put(prg, intValue);
			resultList.add(obj);
			
			addScore(prg,intValue);
		}
		monitor.setTaskName(Messages.getString(MaintainabilityIdxReportBuilder.class, "processData.taskName"));
		Collections.sort(resultList, new Obj4CyclomaticReportComparator());
		// Scores are sorted and sent only when more than one program was scored. A single score
		// adds no scores page parameters.
		if(scores!=null && scores.size()>1)
		{
			Collections.sort(scores, new HeadingBeanComparator(false));
			parameters.put("scoresValues", scores);
			parameters.put("scores.title", Messages.getString(MaintainabilityIdxReportBuilder.class,"scores.page.title"));
			parameters.put("programs.column.title", Messages.getString(MaintainabilityIdxReportBuilder.class,"programs.column.title"));
			parameters.put("scores.column.title", Messages.getString(MaintainabilityIdxReportBuilder.class,"scores.column.title"));
		}
		
		checkStop();
		// The bar and pie charts need at least two programs. Otherwise the SubreportStream
		// parameter is set to null.
		if (result4BarChart.keySet() != null && result4BarChart.keySet().size() > 1) {
			String title = Messages.getString(MaintainabilityIdxReportBuilder.class, "bar.diagram.title");
			createStackedBarChartImage(title, false);
			
			checkStop();
			String pieTitle = Messages.getString(MaintainabilityIdxReportBuilder.class, "pie.title");
			parameters.put("mcCabePie", createPieChartImage(pieTitle));
		} else{
			parameters.put("SubreportStream", null);
		}
		monitor.worked(10);
		monitor.setWorkRemaining(0);
	}
	
	/**
	 * Subtracts 16.2*ln(statements) for each row. A row holds the name at column 0, the count at
	 * position and the program ID at position+1. Rows whose count is filtered out or equals "0"
	 * are skipped, since ln(0) is negative infinity. Example: 200 statements subtract 16.2*5.298 =
	 * 85.83.
	 */
	private SubMonitor extractStmtNo(SubMonitor monitor, Map<Integer, Double> maintainabilityResults, String[][] numberOfStatements,
			int position) {
		SubMonitor resMonitor = SubMonitor.convert(monitor.newChild(40), numberOfStatements.length);
		for (int i = 0; i < numberOfStatements.length; i++) {
			String prgName = numberOfStatements[i][0];
			String stmtCount = numberOfStatements[i][position];
			String prgID = numberOfStatements[i][position + 1];
			L.debug("program: {}", prgName);
			L.debug("numberOfStatements value: {}", stmtCount);
			L.debug("\n");
			if (com.ez.mainframe.data.utils.Utils.filterNullValue(stmtCount) != null && !stmtCount.equals("0")) {
				Double existing = maintainabilityResults.get(Integer.valueOf(prgID));
				// An ID not seeded from the inputs starts from 0, so its term is still stored.
				// data() later drops such IDs.
				if (existing == null) {
					existing = new Double(0d);
					L.warn("null value for programname={}", prgName);
				}
				// simplified formula: 171 - 5.2*ln(N1+N2) - .23*CC() - 16.2*ln(LOC)
				maintainabilityResults.put(Integer.valueOf(prgID), existing - (16.2 * Math.log(Integer.valueOf(stmtCount).intValue())));
			}
			resMonitor.worked(1);
		}
		return resMonitor;
	}
	

	@Override
	protected AbstractReport getReport() {
		return new MaintainabilityIdxReport(project);
	}

	@Override
	protected AbstractReportDataSource getReportDataSource() {
		return new CyclomaticDataSource(resultList);
	}

	@Override
	protected String getWizardTitle() {
		return Messages.getString(MaintainabilityIdxReportBuilder.class,"wizzard.title");
	}

	@Override
	protected String getReportTemplatePath() {
		return "reports/" + "threshold.jasper";
	}

	@Override
	protected void putGenericParams(Map params) {
		super.putGenericParams(params);
		// After the generic parameters, the headings subreport is added under the headingsTemplate
		// key.
		com.ez.report.generation.common.utils.Utils.putSubreportStream("reports/HeadingsReportWithFrame.jasper", "headingsTemplate", parameters);
	}

	/**
	 * Runs inside executeWithLock on the locked connection. It writes the Halstead and statement
	 * terms straight into the maps it was given. It leaves the cyclomatic map in cyclomaticResults
	 * for data() to read.
	 */
	class GetDbData implements IMFRunnable {
		private Set<ProgramInputNoGUI> prgList;
		private Map<Integer, Double> maintainabilityResults;
		private Map<Integer, ProgramInputNoGUI> inputMap;
		private Queue<LogMessage> messages;
		Map<String, Integer> cyclomaticResults;

		public GetDbData(Set<ProgramInputNoGUI> inputs, Map<Integer, ProgramInputNoGUI> inputMap, Map<Integer, Double> maintainabilityResults, Queue<LogMessage> msg) {
			this.prgList = inputs;
			this.maintainabilityResults = maintainabilityResults;
			this.inputMap = inputMap;
			this.messages = msg;
		}

		@Override
		public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
			SubMonitor monitor = SubMonitor.convert(pmonitor);
			monitor.setTaskName(Messages.getString(MaintainabilityIdxReportBuilder.class, "getData.taskName"));

			// The Halstead computation is told whether it runs outside batch mode and receives the
			// report properties. Its messages are appended to the builder's queue.
			HalsteadValue hVal = new HalsteadValue(!runInBatch,project);
			hVal.setReportProperties(report.properties);
			
			String[][] halResults = hVal.computeHalsteadResults(monitor, prgList,parameters, inputMap,pInfo,conn);
			
			Queue<LogMessage> mess = hVal.getMessages();
			if (mess != null && !mess.isEmpty())
				messages.addAll(mess);
			
			monitor.worked(30);
			if (halResults != null) {
				L.debug("HALSTEAD results:");
				SubMonitor resMonitor = SubMonitor.convert(monitor.newChild(40), halResults.length);
				Double zero = 0d;
				// Each row holds the program ID, then N1, n1, N2 and n2. The report object takes
				// them in the order N1, N2, n1, n2, which is why columns 1, 3, 2 and 4 are passed.
				for (int i = 0; i < halResults.length; i++) {
					checkStop();
					L.debug("program ID: {}", halResults[i][0]);
					L.debug("N1: {}", halResults[i][1]);
					L.debug("n1: {}", halResults[i][2]);
					L.debug("N2: {}", halResults[i][3]);
					L.debug("n2: {}", halResults[i][4]);
					L.debug("\n");

					String prgID = halResults[i][0];
					ProgramInputNoGUI pi = inputMap.get(Integer.valueOf(prgID));
					String prgName = pi.getListableName(); 
					Obj4HalsteadReport obj = new Obj4HalsteadReport(Messages.getString(MaintainabilityIdxReportBuilder.class, "resource.name"), prgName,
							Integer.valueOf(halResults[i][1]), Integer.valueOf(halResults[i][3]), Integer.valueOf(halResults[i][2]), Integer
									.valueOf(halResults[i][4]));
					Double programVolum = (Double) obj.get("V");
					L.debug("halstead program volum: {}", programVolum);
					// A zero volume is skipped because ln(0) is negative infinity, and IDs not
					// seeded from the inputs are left out. Example: volume 1000 subtracts
					// 5.2*6.908 = 35.92.
					if (!zero.equals(programVolum) && maintainabilityResults.containsKey(Integer.valueOf(prgID))) {
						Double existing = maintainabilityResults.get(Integer.valueOf(prgID));
						Double d = existing - 5.2 * Math.log(programVolum);
						maintainabilityResults.put(Integer.valueOf(prgID), d);
					}
					resMonitor.worked(1);
				}
				resMonitor.setWorkRemaining(0);
				halResults = null;

			} else
				L.warn("no results for HALSTEAD values");

			/* extract NUMBER OF STATEMENTS (Lines of Code) information */
			NumberOfStatementsCollector countCls = new NumberOfStatementsCollector();
			String[][] numberOfStatements = countCls.compute(conn,prgList,monitor);

			if (numberOfStatements == null)
				L.warn("no results numberOfStatements for maintainability report");
			else {
				L.debug("MAINTAINABILITY results:");
				// Position 1 means each statement row is laid out as name, count, program ID.
				SubMonitor resMonitor = extractStmtNo(monitor, maintainabilityResults, numberOfStatements, 1);
				resMonitor.setWorkRemaining(0);
			}
			
			checkStop();
			// The cyclomatic term is not subtracted here; data() applies it after the lock is
			// released.
			cyclomaticResults = computeCyclomatic(monitor, prgList, conn);
		}

	}

	@Override
	protected String getQueryCount4Wizard() {
		// Counts programs with a non-zero OccurID whose type ID is outside the listed set.
		return "SELECT Count(ProgramName) FROM Programs where OccurID <> 0 and ProgramTypeID not in (9, 10, 11, 13, 14, 15, 16,19) ";
	}

	@Override
	protected String getDomainAxis4VerticalChart() {
		return Messages.getString(this.getClass(), "procent.of.label");
	}
}
