/*
 * Builds reports that sort programs into three complexity regions by an integer score, using the
 * bounds firstPrag and secondPrag. A concrete subclass supplies the report model, the data
 * collection step and the data source. This base class turns the collected scores into chart
 * images and Jasper parameters. getDataSource opens a temporary CSV file, runs the subclass's data
 * step and always closes the writer afterwards. createStackedBarChartImage fills the three region
 * counters that createPieChartImage reads, so the bar chart must be built first. Cyclomatic values
 * can be computed under a shared project lock through the inner runnable.
 */
package com.ez.report.application.ezreport.reports.threshold;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.CSVWriter;
import com.ez.internal.utils.ErrorUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.computation.McCabeValue;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.generation.common.ExtraFileType;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.model.HeadingBean;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.report.generation.common.utils.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses must return a ThresholdAbstractReport from getReport, because getReportModel casts
 * the model to that type.
 */
public abstract class ThresholdAbstractReportBuilder extends AbstractReportBuilder {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n"
			+ "5737-B16\n" + "\ufffd\ufffd Copyright Acme Corp. 2003, 2017.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	/**
	 * Used only to log the ten histogram bucket counts at debug level.
	 */
	private static final Logger L =  LoggerFactory.getLogger(ThresholdAbstractReportBuilder.class);
	


	/**
	 * Counts programs with a nonzero OccurID, leaving out a fixed list of type IDs. The list is
	 * longer than the one in getQueryCount4Wizard.
	 */
	protected static final String COUNT_AVAILABLE_4CYCLOMATIC_PROGRAMS_QUERY =
			  "SELECT Count(ProgramName) FROM Programs where OccurID <> 0 and ProgramTypeID not in (9, 10, 11, 13, 14, 15, 16,19) ";
	
	/**
	 * Created empty in the constructor, emptied by clearForJasperReport and set to null by
	 * cleanMemory.
	 */
	protected List resultList = null;

	String viewTabLabel = "";

	/**
	 * Inclusive upper bounds of the first two regions. A value up to firstPrag is in the first
	 * region, a value up to secondPrag is in the second, and anything larger is in the third. With
	 * bounds 10 and 20, the values 10, 11 and 21 land in the first, second and third regions.
	 */
	protected int firstPrag = 0;
	protected int secondPrag = 0;

	/**
	 * The three region labels also serve as series keys in the bar dataset and section keys in the
	 * pie dataset. The colors are matched to regions through these keys.
	 */
	protected String firstString = Messages.getString(
			ThresholdAbstractReportBuilder.class, "diagram.simple.prag");
	protected String secondString = Messages.getString(
			ThresholdAbstractReportBuilder.class, "diagram.moderate.prag");
	protected String thirdString = Messages.getString(
			ThresholdAbstractReportBuilder.class, "diagram.complex.prag");

	/**
	 * Region colors shared by the bar series, the pie sections and the Jasper styles recolored in
	 * customizeJasperPrint. They stay null unless something assigns them.
	 */
	protected Color firstColor = null;
	protected Color secondColor = null; 
	protected Color thirdColor = null;

	/**
	 * Scale of the ten-bucket histogram, where each bucket spans a tenth of maxWeight. If it stays
	 * 0, no value below 0 exists to match a lower bucket, so every score lands in the last bucket.
	 */
	protected double maxWeight = 0;
	
	/**
	 * Bar color used when the histogram is drawn. clearForJasperReport rebuilds it because
	 * cleanMemory sets it to null.
	 */
	private Color GREEN_COLOR = new Color(166, 203, 149);

	/**
	 * Settings name loaded when the inputs carry no "settings" Properties; it becomes "default"
	 * when the constructor gets null.
	 */
	private String settingsName = null;
	
	private JFreeChart pieChart;

	private Font labelFont = ReportsUtils.getFont(Locale.getDefault(), 10, false);

	private Font titleFont = ReportsUtils.getFont(Locale.getDefault(), 14, false);

	/**
	 * Per-region counts. createStackedBarChartImage increments them, createPieChartImage reads
	 * them and clearForJasperReport resets them.
	 */
	private int firstThresholdCount = 0;
	private int secondThresholdCount = 0;
	private int thirdThresholdCount = 0;
	/**
	 * Maps program name to its Integer score. Chart building casts each key to String and each
	 * value to Integer.
	 */
	protected Map result4BarChart = null;
	protected List scores = null;
	/**
	 * Null when the temporary CSV file could not be initialised, so every CSV writer method checks
	 * it first.
	 */
	protected CSVWriter csvWriter;
	
	protected abstract void initializeFromPreferences();

	/**
	 * Collects the report data. getDataSource calls it with the whole progress budget while the
	 * CSV writer is open, after the header has been written.
	 */
	protected abstract void data(IProgressMonitor monitor);

	protected abstract AbstractReport getReport();

	/**
	 * Applies the same inclusive bounds as the bar chart, but does not touch the region counters.
	 */
	protected String getRegionString(int value) {
		String region = "";

		if (value <= firstPrag) {
			region = firstString;
		} else if (value <= secondPrag) {
			region = secondString;
		} else {
			region = thirdString;
		}

		return region;
	}

	/**
	 * Resets per-run state so the builder can produce another report. It dereferences the
	 * collections, so it needs cleanMemory not to have run. The null chart parameters drop the
	 * previous images.
	 */
	protected void clearForJasperReport() {
		resultList.clear();

		viewTabLabel = "";

		result4BarChart.clear();
		scores.clear();
		firstThresholdCount = 0;
		secondThresholdCount = 0;
		thirdThresholdCount = 0;
		parameters.put("chartVertical", null);
		parameters.put("weightPie", null);

		GREEN_COLOR = new Color(166, 203, 149);
	}

	/**
	 * report is set to null so that getReportModel builds the model lazily on first use.
	 */
	public ThresholdAbstractReportBuilder(String reportName, String settings) {
		super();
		report = null;
		settingsName = settings != null ? settings : "default";
		result4BarChart = new HashMap();
		scores = new ArrayList();
		resultList = new LinkedList();
	}

	@Override
	public AbstractReportDataSource getDataSource(IProgressMonitor pmonitor) {
		// All 100 progress units go to the subclass's data step.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(
				ThresholdAbstractReportBuilder.class,
				"collectingData.taskName"));
		// The header is written before data() runs so that it comes first in the exported file.
		// The file is registered as a CSV export only when a writer exists.
		csvFile = createTempCSVFile();
		csvWriter = initTempCSVFile();
		if(csvWriter!=null){
			writeCSVHeader(csvWriter,Messages.getString(this.getClass(), "report.title"));
			addExportedFile(ExtraFileType.CSV,csvFile.getAbsolutePath());
		}

		// The finally block closes the writer even when data() throws, for example on
		// cancellation.
		try {
			data(monitor.newChild(100));
		} finally {
			if(csvWriter!=null)
				csvWriter.close();
		}
		
		// getReportModel always stores a non-null Boolean under this key, so the unboxing cast
		// cannot hit null. No data source is returned in summary-only mode.
		boolean showSummaryOnly = (boolean) getReportModel().getProperty("show summary only");
		if(showSummaryOnly){
			return null;
		}
		return getReportDataSource();
	}


	/**
	 * Writes the three ranges in inclusive form. With firstPrag 10 and secondPrag 20 the rows read
	 * "0 .. 10", "11 .. 20" and ">20".
	 */
	protected void writeCSVThresHolds(){
		if(csvWriter!=null){
			csvWriter.writeLine(Messages.getString(this.getClass(), "thresholds.summary.lbl"));
			csvWriter.write(new String[]{firstString, "0 .. "+String.valueOf(firstPrag)});
			csvWriter.write( new String[]{secondString, String.valueOf(firstPrag + 1)+" .. "+String.valueOf(secondPrag)});
			csvWriter.write( new String[]{thirdString, ">"+String.valueOf(secondPrag)}); 
			csvWriter.writeLine("");
		}
	}

	
	/**
	 * Writes the column heading row: program, value, complexity.
	 */
	protected void addOtherInfosInCVS(){
		if(csvWriter!=null)
			csvWriter.write(new String[]{Messages.getString(this.getClass(), "programs.column.title"),
					Messages.getString(this.getClass(), "value.lbl"),
					Messages.getString(this.getClass(), "complexity.label")});
	}

	protected abstract AbstractReportDataSource getReportDataSource();

	/**
	 * Returns the printed report document, or null if no report model exists yet.
	 * @return the jasper print
	 */
	@Override
	public JasperPrint getReportDocument(){
		return report != null ? report.print : null;
	}

	@Override
	public Map getReportParameters(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		monitor.setTaskName(Messages.getString(ThresholdAbstractReportBuilder.class, "computeParams.taskName"));
		addLocaleParameter(parameters);
		putExternalizedParameters(parameters);
		Utils.putSubreportStream("reports/weight_subreport.jasper", "SubreportStream", parameters);
		monitor.worked(100);
		return parameters;
	}

	/**
	 * In summary-only mode the title changes, the summary label is null and the table of contents
	 * is hidden. The appendix follows the "show appendix" property there, and inputs are shown
	 * only when that property is true; Boolean.TRUE.equals also treats null as false. The full
	 * report always shows the appendix and the table of contents.
	 */
	protected void putExternalizedParameters(Map params) {
		String externalized = null;
		boolean showInputs = (boolean) getReportModel().getProperty("showInputDetails");
		boolean showSummaryOnly = (boolean) getReportModel().getProperty("show summary only");

		if (showSummaryOnly) {
			externalized = Messages.getString(this.getClass(),
					"onlySummaryReport.title");
			params.put("report.title", externalized);
			params.put("summary", null);
			Boolean val = (Boolean) getReportModel().getProperty(
					"show appendix");
							params.put("showAppendix", val);
							params.put("showInputs",
									(Boolean.TRUE.equals(val) ? Boolean.valueOf(showInputs)
									: Boolean.valueOf(false)));
									params.put("showTOC", Boolean.valueOf(false));
		} else {
			externalized = Messages.getString(this.getClass(), "report.title");
			params.put("report.title", externalized);
			externalized = Messages.getString(this.getClass(),
					"reportSummary.lbl");
			params.put("summary", externalized);
			params.put("showAppendix", Boolean.valueOf(true));
			params.put("showInputs", Boolean.valueOf(showInputs));
			params.put("showTOC", Boolean.valueOf(true));
		}
		// These labels and the three region names are set in both modes.
		externalized = Messages.getString(this.getClass(), "summary1.lbl");
		params.put("summ1.lbl", externalized);

		externalized = Messages.getString(this.getClass(), "value.lbl");
		params.put("countLabel", externalized);

		externalized = Messages
				.getString(this.getClass(), "complexity.label");
		params.put("complexityLabel", externalized);

		externalized = Messages.getString(this.getClass(),
				"thresholds.summary.lbl");
		params.put("thresholdsSummary", externalized);
		params.put("simple.prag", firstString);
		params.put("moderate.prag", secondString);
		params.put("complex.prag", thirdString);
	}

	@Override
	public AbstractReport getReportModel(){
		if (report == null) {
			report = getReport();
			List prgList = (List) inputs.get("selected resources");
			report.setInput(prgList);

			Boolean value = (Boolean) inputs.get("show summary only");
			// A missing input becomes false, so that later casts of this property to boolean do
			// not unbox null.
			value = value != null ? value.booleanValue() : false;
			report.addProperty("show summary only", value);
			addAppendixProperties(report);
			Object selectedApps = inputs.get("selected applications");
			report.addProperty("filtered by app", selectedApps != null);
			// Settings passed in the inputs take precedence; otherwise they are loaded under
			// settingsName.
			Properties prop = (java.util.Properties) inputs.get("settings");
			if(prop == null){
				((ThresholdAbstractReport)report).loadPropertiesFromFile(settingsName); 
			} else {
				((ThresholdAbstractReport)report).saveSettingsInModel(prop);
			}
			setOwnerInfos(inputs);
		}

		return report;
	}

	@Override
	protected void customizeJasperPrint(JasperPrint print) {
		if (print != null) {
			JRStyle[] styles = print.getStyles();
			JRStyle customStyle = null;

			for (int i = 0; i < styles.length; i++) {
				JRStyle st = styles[i];
				if ("colorStyle".equalsIgnoreCase(st.getName())) {
					customStyle = styles[i];
					i = styles.length + 1;
				}
			}

			if (customStyle != null) {
				for (int i = 1; i < styles.length; i++) {
					if (styles[i].getName().startsWith("colorStyle|100")) {
						styles[i].setForecolor(firstColor);
					}

					if (styles[i].getName().startsWith("colorStyle|010")) {
						styles[i].setForecolor(secondColor);
					}

					if (styles[i].getName().startsWith("colorStyle|001")) {
						styles[i].setForecolor(thirdColor);
					}
				}
			}
		}
	}

	/**
	 * Walks the programs in sorted name order. Each program gets a zero in all three series before
	 * its real value replaces the zero of its own region. That keeps the row order first, second,
	 * third, so series indices 0 to 2 match the colors set in createVerticalChart. Each value is
	 * also placed in one of ten buckets of width maxWeight/10. With maxWeight 50, the values 4, 27
	 * and 50 fall into buckets 0, 5 and 9, and anything above maxWeight also goes to bucket 9.
	 */
	protected void createStackedBarChartImage(String title,
			boolean isComplexity) {
		int count0=0, count1=0, count2=0, count3=0, count4=0, count5=0, count6=0, count7=0, count8=0, count9=0;

		DefaultCategoryDataset datasetBar = new DefaultCategoryDataset();
		DefaultCategoryDataset datasetCountBar = null;

		List dbResourceList = new ArrayList(result4BarChart.keySet());
		Collections.sort(dbResourceList);

		for (Iterator itt = dbResourceList.iterator(); itt.hasNext();) {
			String program = (String) itt.next();

			if (program != null) {
				if (result4BarChart.get(program) != null) {
					Integer weight = (Integer) result4BarChart.get(program);
					String region = "";
					double value = weight.doubleValue();

					datasetBar.addValue(0, firstString, program);
					datasetBar.addValue(0, secondString, program);
					datasetBar.addValue(0, thirdString, program);

					// Same inclusive bounds as getRegionString, but this pass also increments the
					// region counters used by the pie chart.
					if (weight.intValue() <= firstPrag) {
						region = firstString;
						firstThresholdCount++;
					} else if (weight.intValue() <= secondPrag) {
						region = secondString;
						secondThresholdCount++;
					} else {
						region = thirdString;
						thirdThresholdCount++;
					}

					datasetBar.addValue(value, region, program);
					
					if(value < maxWeight / 10){
						count0++;
					} else if(value < 2 * maxWeight / 10){
						count1++;
					} else if(value < 3 * maxWeight / 10){
						count2++;
					} else if(value < 4 * maxWeight / 10){
						count3++;
					} else if(value < 5 * maxWeight / 10){
						count4++;
					} else if(value < 6 * maxWeight / 10){
						count5++;
					} else if(value < 7 * maxWeight / 10){
						count6++;
					} else if(value < 8 * maxWeight / 10){
						count7++;
					} else if(value < 9 * maxWeight / 10){
						count8++;
					} else {
						count9++;
					}
				}
			}
		}

		// With more than 15 programs, per-program bars give way to the histogram. Each label names
		// the upper bound of its tenth of maxWeight.
		if(result4BarChart.size() > 15){

			L.debug("{} {} {} {} {} {} {} {} {} {}",new Object[]{count0,count1,count2,count3,
					count4,count5,count6,count7,count8,count9});
			datasetCountBar = new DefaultCategoryDataset();

			datasetCountBar.addValue(count0, "region", "10%");
			datasetCountBar.addValue(count1, "region", "20%");
			datasetCountBar.addValue(count2, "region", "30%");
			datasetCountBar.addValue(count3, "region", "40%");
			datasetCountBar.addValue(count4, "region", "50%");
			datasetCountBar.addValue(count5, "region", "60%");
			datasetCountBar.addValue(count6, "region", "70%");
			datasetCountBar.addValue(count7, "region", "80%");
			datasetCountBar.addValue(count8, "region", "90%");
			datasetCountBar.addValue(count9, "region", "100%");

			createVerticalChart(title, datasetCountBar, true);
		}
		else
			createVerticalChart(title, datasetBar, false);
	}

	/**
	 * Draws a stacked vertical bar chart with no legend, stores the image as "chartVertical" and
	 * registers the matching subreport.
	 */
	private void createVerticalChart(String titleStr, DefaultCategoryDataset dataset, boolean isWithPercent){
		JFreeChart chart = ChartFactory.createStackedBarChart (
				null, // chart title
				null, // domain axis label
				null, // range axis label
				dataset, // data
				PlotOrientation.VERTICAL, // orientation
				false, // include legend
				false, // tooltips?
				false // URLs?
				);

		chart.setBackgroundPaint(Color.white);
		chart.setBorderVisible(false);
		chart.setPadding(new RectangleInsets(5.0D, 5D, 5D, 5D));

		CategoryPlot plot = chart.getCategoryPlot();

		plot.setOutlinePaint(Color.white);
		plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinesVisible(true);

		CategoryAxis axis = plot.getDomainAxis();

		axis.setAxisLinePaint(Color.black);
		axis.setLabelFont(labelFont);
		axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);

		ValueAxis valueaxis = plot.getRangeAxis();

		valueaxis.setAxisLinePaint(Color.black);
		valueaxis.setLabelFont(labelFont);

		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		renderer.setMaximumBarWidth(0.1);
		renderer.setShadowVisible(false);
		renderer.setBarPainter(new StandardBarPainter());
		renderer.setDrawBarOutline(true);
		renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);
		renderer.setSeriesPaint(0, firstColor);
		renderer.setSeriesPaint(1, secondColor);
		renderer.setSeriesPaint(2, thirdColor);
		
		ValueAxis rangeAxis = plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		// The histogram has a single series, so series 0 is painted green and each bar is labelled
		// with its count.
		if(isWithPercent){
			String rangeAxisLabel = Messages.getString(ThresholdAbstractReportBuilder.class, "occurrences.label");
			rangeAxis.setLabel(rangeAxisLabel);
			rangeAxis.setUpperMargin(0.1);
			axis.setLabel(getDomainAxis4VerticalChart());
			renderer.setSeriesPaint(0, GREEN_COLOR);
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			renderer.setBaseItemLabelsVisible(true);
			renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition());
			renderer.setBaseItemLabelFont(labelFont);
		}

		TextTitle title = new TextTitle(titleStr);
		title.setFont(titleFont);
		chart.setTitle(title);

		// The chart is drawn in a 534x340 area and rendered into a 1068x680 image, doubling the
		// resolution.
		Image img = chart.createBufferedImage(1068, 680, 5.34000000000000000000E+02,
				3.40000000000000000000E+02, null);

		parameters.put("chartVertical", img);
		putSubreportStream("reports/weight_chartVertical.jasper", "SubreportStream1");
	}

	@Override
	protected String getReportTemplatePath() {
		return null;
	}
	
	@Override
	protected void putGenericParams(Map params) {
		// Adds the heading subreport template after the generic parameters.
		super.putGenericParams(params);
		Utils.putSubreportStream("reports/HeadingsReportWithFrame.jasper", "headingsTemplate", parameters);
	}
	
	protected abstract String getDomainAxis4VerticalChart();

	/**
	 * Builds a pie of the three region counters. createStackedBarChartImage must have run, or all
	 * three counts are still 0.
	 */
	protected Image createPieChartImage(String title) {
		DefaultPieDataset dataset = new DefaultPieDataset();

		dataset.setValue(firstString, new Double(firstThresholdCount));
		dataset.setValue(secondString, new Double(secondThresholdCount));
		dataset.setValue(thirdString, new Double(thirdThresholdCount));

		TextTitle textTitle = new TextTitle(title, titleFont);
		PiePlot plot = new PiePlot(dataset);

		plot.setLabelGenerator(new StandardPieSectionLabelGenerator());

		plot.setInsets(new RectangleInsets(0.0D, 5D, 5D, 5D));
		plot.setLabelFont(labelFont);
		plot.setBackgroundPaint(Color.white);

		plot.setShadowPaint(Color.white);
		plot.setLabelShadowPaint(Color.white);

		// The long literal is the exact double value of 0.1, a gap of ten percent around the pie.
		plot.setInteriorGap(0.1000000000000000055511151231257827021181583404541015625);

		pieChart = new JFreeChart(null, titleFont, plot, true);

		pieChart.setTitle(textTitle);
		pieChart.setBackgroundPaint(Color.white);

		LegendTitle legendTitle = pieChart.getLegend();

		legendTitle.setItemFont(labelFont);

		// Pattern {0} {2} shows the section key and its percentage, on slice labels and in the
		// legend.
		StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator(
				"{0} {2}");

		plot.setLabelGenerator(labelGenerator);
		plot.setLegendLabelGenerator(labelGenerator);

		plot.setSectionPaint(firstString, firstColor);
		plot.setSectionPaint(secondString, secondColor);
		plot.setSectionPaint(thirdString, thirdColor);

		// Drawn in a 395x216 area and rendered into a 790x432 image, doubling the resolution.
		return pieChart.createBufferedImage(790, 432,
				395.0000000000000000000000000000, 216.0000000000000000000000000000, null);
	}


	/**
	 * Same as the three-argument form with a null connection.
	 */
	protected Map<String, Integer> computeCyclomatic(SubMonitor monitor, Set<ProgramInputNoGUI> prgList){
		return computeCyclomatic(monitor, prgList, null);
	}

	protected Map<String, Integer> computeCyclomatic(SubMonitor monitor, Set<ProgramInputNoGUI> prgList, EZSourceConnection conn){
		McCabeValue val = new McCabeValue();
		return val.computeCyclomatic(monitor, prgList, conn);
	}

	/**
	 * Runs the computation under a shared lock on the project and returns the map the runnable
	 * stored. Interruption becomes a CanceledException. An ExecutionException is passed to
	 * ErrorUtils, and null is returned if that call returns normally.
	 */
	protected Map<String, Integer> computeCyclomaticWithLock(Set<ProgramInputNoGUI> prgList, IProgressMonitor monitor){
		IMFConnectionService connService = ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = connService.getProjectHandler(project);
		try {
			ComputeCyclomatic runn = new ComputeCyclomatic(prgList);
			ph.executeWithLock(ph, runn, LockType.Shared, monitor);
			return runn.getResults();
		} catch (InterruptedException e) {
			throw new CanceledException("connection interrupted");
		} catch (ExecutionException e){
			ErrorUtils.handleExecutionException(e);
		}
		return null;
	}

	/**
	 * Inner, not static, so that run calls the enclosing builder's computeCyclomatic, including
	 * any subclass override. results stays null until run has executed.
	 */
	class ComputeCyclomatic implements IMFRunnable{
		Set<ProgramInputNoGUI> inpts;
		
		Map<String, Integer> results = null;
		
		public ComputeCyclomatic(Set<ProgramInputNoGUI> inputs){
			inpts = inputs;
		}
		
		@Override
		public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
			// The lock's progress monitor is converted to 20 units for the computation.
			results = computeCyclomatic(SubMonitor.convert(pmonitor, 20), inpts, conn);
		}

		Map<String, Integer> getResults(){
			return results;
		}
	}

	/**
	 * Adds a score heading for the given file, unless only the summary is shown.
	 */
	protected void addScore(String fileName, Integer score) {
		// The unboxing cast relies on getReportModel having stored a non-null value.
		if (! ((Boolean) getReportModel().getProperty("show summary only"))) {
			String text = fileName;
			String reference = fileName;
			HeadingBean bean = new HeadingBean(HeadingBean.HEADING_THREE, text, reference, getScoreReference(reference), new Integer(0), score);

			scores.add(bean);
		}
	}

	/**
	 * For example, "A1" becomes "score_A1".
	 */
	private static String getScoreReference(String reference) {
		return "score_" + reference;
	}
	
	protected abstract String getWizardTitle();
	
	@Override
	protected int getMaxCachedPages() {
		return 2;
	}
	
	
	@Override
	public void cleanMemory() {
		pieChart = null;
		if(result4BarChart!=null){
			result4BarChart.clear();
			result4BarChart = null;
		}
		
		GREEN_COLOR = null;

		firstColor = null;
		secondColor = null; 
		thirdColor = null;

		labelFont = null;
		titleFont = null;
		resultList = null;
		scores = null;
		super.cleanMemory();
	}

	@Override
	protected int countAvailableProjectPrograms(EZSourceConnection conn) {
		return com.ez.report.application.utils.Utils.countAvailablePrograms(getQueryCount4Wizard(), conn);
	}
	
	/**
	 * Leaves out fewer program type IDs than COUNT_AVAILABLE_4CYCLOMATIC_PROGRAMS_QUERY.
	 */
	protected String getQueryCount4Wizard(){
		return  "SELECT Count(ProgramName) FROM Programs where OccurID <> 0 and ProgramTypeID not in (9, 13, 14, 15, 16) ";
	}
	
}
