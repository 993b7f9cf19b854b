/*
 * Builds a McCabe complexity report as a background job. Subclasses supply the preference store,
 * the threshold and color keys, and computeResults, which fills resultList, result4BarChart and
 * scores. run checks beginJob, loads thresholds and colors from preferences, then fillReport
 * clears the previous state, computes and sorts results, and renders charts into the shared params
 * map before the base job produces the Jasper report. The stacked bar chart must be built before
 * the pie chart, because building it tallies the simple, medium and complex counts that the pie
 * plots. closing clears and nulls the job's collections and charts, so it must be the last call on
 * the job.
 */
package com.ez.reports.core.mcCabe;

import com.ez.analysis.db.model.Resource;
import com.ez.analysis.db.utils.ResourceDBComparator;
import com.ez.internal.id.EZEntityID;
import com.ez.report.generation.common.model.HeadingBean;
import com.ez.report.generation.common.model.HeadingBeanComparator;
import com.ez.report.generation.common.ui.ReportInfoAdapter;
import com.ez.report.generation.common.ui.ReportJob;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.report.generation.common.utils.Utils;
import com.ez.reports.core.EZClientReportInfoAdapter;
import com.ez.reports.ezclient.common.internal.Activator;
import com.ez.reports.ezclient.common.internal.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.title.LegendItemBlockContainer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McCabeAbstractAnalysisJob extends ReportJob
{
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(McCabeAbstractAnalysisJob.class);
	
	/**
	 * Placeholder label that buildComponents installs as the canvas content; closing drops it.
	 */
	JLabel initialComponent = new JLabel(Messages.getString(McCabeAbstractAnalysisJob.class, "report.label"));

	/**
	 * Holds Obj4McCabeReport entries (getCountBarDataset casts them); fillReport sorts them and
	 * getDataSource hands them to the report.
	 */
	protected List resultList = new ArrayList();

	/**
	 * Maps each Resource key to its Integer McCabe value; HashMap keys have no order, so
	 * createStackedBarChartImage sorts them before plotting.
	 */
	protected Map result4BarChart = new HashMap();
	
	/**
	 * Band tallies are filled only while the stacked bar dataset is built and are read by the pie
	 * chart; clearForJasperReport resets them on each run.
	 */
	private int simpleCount = 0;
	private int mediumCount = 0;
	private int complexCount = 0;

	/**
	 * Inclusive upper bounds of the first and second bands, reread from preferences on each run;
	 * values above secondPrag fall in the third band.
	 */
	protected int firstPrag = 0;
	protected int secondPrag = 0;

	protected String firstLbl = Messages.getString(McCabeAbstractAnalysisJob.class, "diagram.simple.prag");
	protected String secondLbl = Messages.getString(McCabeAbstractAnalysisJob.class, "diagram.moderate.prag");
	protected String thirdLbl = Messages.getString(McCabeAbstractAnalysisJob.class, "diagram.complex.prag");

	protected String diagramTitle1 = Messages.getString(McCabeAbstractAnalysisJob.class, "pie.title");
	protected String diagramTitle2 = Messages.getString(McCabeAbstractAnalysisJob.class, "bar.diagram.title");

	/**
	 * Band colors stay null until initializeFromPreferences parses the stored RGB strings.
	 */
	protected Color firstColor = null;
	protected Color secondColor = null;
	protected Color thirdColor = null;

	private Font labelFont = ReportsUtils.getFont(Locale.getDefault(), 10, false);
	private Font titleFont = ReportsUtils.getFont(Locale.getDefault(), 14, false);

	private JFreeChart stackedBarChart;

	private JFreeChart pieChart;

	private IPreferenceStore prefStore;

	public McCabeAbstractAnalysisJob(String jobName, EZEntityID id)
	{
		super(jobName, id);
		// graphInfo is assigned before the abstract initialize runs, so it is already set while
		// the subclass initializes.
		graphInfo = getGraphInfo(id);
		graphInfo.setCloseHook(this);
		// Called from the constructor, before subclass field initializers run; a subclass field
		// with its own initializer would be overwritten after initialize assigns it.
		initialize(id);
	}

	public McCabeAbstractAnalysisJob(EZEntityID id)
	{
		this(Messages.getString(McCabeAbstractAnalysisJob.class, "report.job.name"), id);
	}

	protected abstract void initialize(EZEntityID id);
	
	public void buildComponents(Composite composite)
	{
		super.buildComponents(composite);
		graphInfo.setCanvasComponent(initialComponent);
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		IStatus st = Status.OK_STATUS;
		monitor.beginTask(Messages.getString(McCabeAbstractAnalysisJob.class, "checkAnalysisPermission.task"), IProgressMonitor.UNKNOWN);
		// When beginJob returns false, nothing is computed and the job ends with cancel status.
		if (beginJob(monitor))
		{
			monitor.beginTask(Messages.getString(McCabeAbstractAnalysisJob.class, "prepareInputs.task"), IProgressMonitor.UNKNOWN);
			// Thresholds and colors must be loaded before fillReport, which classifies values and
			// paints charts with them.
			initializeFromPreferences();
			fillReport(monitor);
			// The base run produces the report from the params and results prepared above.
			st = super.run(monitor);
		}
		else
		{
			st = Status.CANCEL_STATUS;
		}
		monitor.done();
		return st;
	}
	
	protected void initializeFromPreferences()
	{
		// The store is fetched once and reused on later runs, but thresholds and colors are reread
		// every run, so preference changes take effect on the next run.
		if (prefStore == null)
		{
			prefStore = getPreferenceStore();
		}
		firstPrag = prefStore.getInt(getFirstThresholdKeyname());
		secondPrag = prefStore.getInt(getSecondThresholdKeyname());
		String color = prefStore.getString(getFirstThresholdColorKeyname());
		// Each color preference is stored as a JFace RGB string and converted to an AWT Color for
		// JFreeChart and Jasper styles.
		RGB rgbColor = StringConverter.asRGB(color);
		firstColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);
		color = prefStore.getString(getSecondThresholdColorKeyname());
		rgbColor = StringConverter.asRGB(color);
		secondColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);
		color = prefStore.getString(getThirdThresholdColorKeyname());
		rgbColor = StringConverter.asRGB(color);
		thirdColor = new Color(rgbColor.red, rgbColor.green, rgbColor.blue);
	}
	
	protected abstract IPreferenceStore getPreferenceStore();

	protected abstract String getThirdThresholdColorKeyname();

	protected abstract String getSecondThresholdColorKeyname();

	protected abstract String getFirstThresholdColorKeyname();

	protected abstract String getSecondThresholdKeyname();

	protected abstract String getFirstThresholdKeyname();

	protected void fillReport(IProgressMonitor monitor)
	{
		// Resets results, band counts and chart parameters so a rerun does not accumulate data
		// from the previous one.
		clearForJasperReport();
		monitor.subTask(Messages.getString(McCabeAbstractAnalysisJob.class, "computeResults.subtask"));
		computeResults(monitor);
		Collections.sort(resultList, new Obj4McCabeReportComparator());
		// The scores subreport is added only for two or more scores; with zero or one, its
		// parameter stays null as set by clearForJasperReport.
		if (scores != null && scores.size() > 1)
		{
			monitor.subTask(Messages.getString(McCabeAbstractAnalysisJob.class, "orderingScores.subtask"));
			Collections.sort(scores, new HeadingBeanComparator(true));
			params.put("scoresValues", scores);
			params.put("scores.title", getScoresTableTitle());
			params.put("programs.column.title", getScoresLeftColumnHeader());
			params.put("scores.column.title", Messages.getString(McCabeAbstractAnalysisJob.class, "scores.column.title"));
			Utils.putSubreportStream("/reports/ScoresReport.jasper", "ScoresSubreport", params);
		}
		// For a HashMap, keySet is never null, so the size test decides: charts need at least two
		// resources, otherwise the chart parameters stay null.
		if (result4BarChart.keySet() != null && result4BarChart.keySet().size() > 1)
		{
			monitor.subTask(Messages.getString(McCabeAbstractAnalysisJob.class, "createChart.subtask"));
			// Must run before createPieChartImage, since it fills the band counts the pie plots.
			createStackedBarChartImage();
			params.put("mcCabePie", createPieChartImage());
			params.put("SubreportStream", getReportStream("/reports/mcCabePieSubreport.jasper"));
		}
	}

	protected String getScoresLeftColumnHeader()
	{
		return Messages.getString(McCabeAbstractAnalysisJob.class, "programs.column.title");
	}

	protected abstract void computeResults(IProgressMonitor monitor);
	
	protected void clearForJasperReport()
	{
		resultList.clear();
		result4BarChart.clear();
		scores.clear();
		viewTabLabel = "";
		simpleCount = 0;
		mediumCount = 0;
		complexCount = 0;
		// Chart images and subreports are set to null so the template sees null for any chart that
		// is not rebuilt.
		params.put("mcCabeChartVertical", null);
		params.put("mcCabeChartOrizontal", null);
		params.put("mcCabePie", null);
		params.put("ScoresSubreport", null);
	}

	/**
	 * Bands are inclusive at the top. With firstPrag 10 and secondPrag 20, the value 10 maps to
	 * firstLbl, 15 and 20 map to secondLbl, and 21 maps to thirdLbl. If secondPrag is not above
	 * firstPrag, no value falls in the second band.
	 */
	protected String getRegionString(int value)
	{
		String region = "";
		if (value <= firstPrag)
		{
			region = firstLbl;
		}
		else if (value <= secondPrag)
		{
			region = secondLbl;
		}
		else
		{
			region = thirdLbl;
		}
		return region;
	}

	private Image createPieChartImage()
	{
		// create a dataset...
		DefaultPieDataset dataset = new DefaultPieDataset();
		// Slice values are the counts tallied by createStackedBarChartImage; without that earlier
		// call they are all zero.
		dataset.setValue(firstLbl, new Double(simpleCount));
		dataset.setValue(secondLbl, new Double(mediumCount));
		dataset.setValue(thirdLbl, new Double(complexCount));

		// create a chart...
		TextTitle title = new TextTitle(diagramTitle1, titleFont);
		PiePlot plot = new PiePlot(dataset);
		plot.setLabelFont(labelFont);
		plot.setShadowPaint(Color.white);
		plot.setLabelShadowPaint(Color.white);
		plot.setInteriorGap(0.1);
		// In this JFreeChart format, {0} is the section key and {2} its percentage; the same
		// format is used on the slices and in the legend.
		StandardPieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0} {2}");
		plot.setLabelGenerator(labelGenerator);
		plot.setLegendLabelGenerator(labelGenerator);

		// Section indexes follow the insertion order above, so 0, 1 and 2 are the simple, moderate
		// and complex bands.
		plot.setSectionPaint(0, firstColor);
		plot.setSectionPaint(1, secondColor);
		plot.setSectionPaint(2, thirdColor);

		pieChart = new JFreeChart(null, titleFont, plot, true);
		pieChart.setTitle(title);
		pieChart.setBackgroundPaint(Color.white);

		LegendTitle legendTitle = pieChart.getLegend();
		legendTitle.setItemFont(labelFont);

		// The chart is drawn at 395 by 216 and scaled into a 790 by 432 image, which doubles its
		// resolution.
		return pieChart.createBufferedImage(790, 432, 395d, 216d, null);
	}

	private void createStackedBarChartImage()
	{
		// with few resources draw McCabe vs resource; with many, draw a count per value class

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// Sorting with ResourceDBComparator gives the columns a fixed order, since the map keys
		// have none.
		List dbResourceList = new ArrayList(result4BarChart.keySet());
		Collections.sort(dbResourceList, new ResourceDBComparator());
		Iterator itt = dbResourceList.iterator();
		int diagramItemsNumber = 0;
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		while (itt.hasNext())
		{
			Resource dbResource = (Resource) itt.next();
			if (dbResource != null)
			{
				if (result4BarChart.get(dbResource) != null)
				{
					diagramItemsNumber++;
					Integer mcCabe = (Integer) result4BarChart.get(dbResource);
					String region = "";
					String pathInformation = null;
					String resName = dbResource.getName();
					// Columns are keyed by name, so a second resource with an existing name would
					// merge into that column; appending its path information keeps the two apart.
					if (dataset.getColumnKeys().contains(resName))
					{
						//the resources have the same name; add a path to make different the two columns
						pathInformation = com.ez.reports.ezclient.Utils.getPathInformation(dbResource);
						// Zeros are seeded in all three series so every column has a row for each
						// band and the series order stays first, second, third; the real value
						// then overwrites the zero in its own band.
						dataset.addValue(0, firstLbl, resName + pathInformation);
						dataset.addValue(0, secondLbl, resName + pathInformation);
						dataset.addValue(0, thirdLbl, resName + pathInformation);
					}
					else
					{
						dataset.addValue(0, firstLbl, resName);
						dataset.addValue(0, secondLbl, resName);
						dataset.addValue(0, thirdLbl, resName);
					}
					// Same inclusive banding as getRegionString, and each resource also increments
					// its band's count for the pie chart.
					if (mcCabe.intValue() <= firstPrag)
					{
						region = firstLbl;
						simpleCount++;
					}
					else if (mcCabe.intValue() <= secondPrag)
					{
						region = secondLbl;
						mediumCount++;
					}
					else
					{
						region = thirdLbl;
						complexCount++;
					}
					// The value must go to the same column key that was seeded above, with or
					// without the path suffix.
					if (pathInformation == null)
					{
						dataset.addValue(mcCabe.doubleValue(), region, resName);
					}
					else
					{
						dataset.addValue(mcCabe.doubleValue(), region, resName + pathInformation);
					}
					// min and max over the plotted values set the histogram class bounds and the
					// legend caption.
					if (max < mcCabe.doubleValue())
					{
						max = mcCabe.doubleValue();
					}
					if (min > mcCabe.doubleValue())
					{
						min = mcCabe.doubleValue();
					}
				}
			}
		}

		// create the chart...
		Image img = null;
		TextTitle title = new TextTitle(diagramTitle2, titleFont);

		// Above 15 resources, the per-resource bars are replaced by a ten-class histogram of
		// values; with 15 or fewer, each resource gets its own bar.
		if (diagramItemsNumber > 15)
		{
			// too many bars need to use the cumulative bar chart
			String domainAxis = getDomainAxisLabel();
			String rangeAxisStr = Messages.getString(McCabeAbstractAnalysisJob.class, "percentChart.rangeAxis");
			img = createStackedBarChartImage(title, domainAxis, rangeAxisStr, dataset, max, min, true);
		}
		else
		{
			// 15 bars max may be visualized with this chart
			img = createStackedBarChartImage(title, null, null, dataset, max, min, false);
		}

		params.put("mcCabeChartVertical", img);
		params.put("SubreportStream1", getReportStream("/reports/mcCabe_chartVertical.jasper"));

	}

	protected String getDomainAxisLabel()
	{
		return Messages.getString(McCabeAbstractAnalysisJob.class, "bar.diagram.domainAxis");
	}

	private Image createStackedBarChartImage(TextTitle title, String domainAxisLabel, String rangeAxisLabel, DefaultCategoryDataset dataset, double max, double min, boolean manyBars)
	{

		// With many bars, the plotted data is the histogram, and the dataset passed in only backs
		// the legend container; a legend is shown only in this case.
		if (manyBars)
		{
			stackedBarChart = ChartFactory.createStackedBarChart(null, domainAxisLabel, rangeAxisLabel, getCountBarDataset(min, max), PlotOrientation.VERTICAL, true, false, false);
		}
		else
		{
			stackedBarChart = ChartFactory.createStackedBarChart(null, domainAxisLabel, rangeAxisLabel, dataset, PlotOrientation.VERTICAL, false, false, false);
			stackedBarChart.setPadding(new RectangleInsets(2, 2, 10, 30));
		}

		stackedBarChart.setTitle(title);
		stackedBarChart.setBackgroundPaint(Color.white);
		stackedBarChart.setBorderVisible(false);

		CategoryPlot plot = stackedBarChart.getCategoryPlot();
		plot.setOutlinePaint(Color.white);
		plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		plot.setRangeGridlinesVisible(true);

		CategoryAxis axis = plot.getDomainAxis();
		axis.setAxisLinePaint(Color.black);
		axis.setLabelFont(labelFont);
		axis.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);

		ValueAxis rangeAxis = plot.getRangeAxis();
		rangeAxis.setAxisLinePaint(Color.black);
		rangeAxis.setLabelFont(labelFont);
		if (manyBars)
		{
			// Histogram counts are whole numbers, so integer tick units avoid fractional ticks;
			// the 10% upper margin leaves headroom above the tallest bar.
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			rangeAxis.setUpperMargin(0.1);
		}

		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		// Caps each bar's width at 10% of the domain axis length.
		renderer.setMaximumBarWidth(0.1d);

		if (manyBars)
		{
			// The histogram has a single series, painted with the second band color, and each bar
			// shows its count as an item label.
			renderer.setSeriesPaint(0, secondColor);
			renderer.setBaseItemLabelGenerator(new org.jfree.chart.labels.StandardCategoryItemLabelGenerator());
			renderer.setBaseItemLabelsVisible(true);
			renderer.setBasePositiveItemLabelPosition(new org.jfree.chart.labels.ItemLabelPosition());
			renderer.setBaseItemLabelFont(labelFont);
		}
		else
		{
			// Series indexes follow the seeding order in the caller: the first, second and third
			// band.
			renderer.setSeriesPaint(0, firstColor);
			renderer.setSeriesPaint(1, secondColor);
			renderer.setSeriesPaint(2, thirdColor);
		}

		renderer.setShadowVisible(false);
		renderer.setBarPainter(new StandardBarPainter());
		renderer.setDrawBarOutline(true);
		renderer.setBaseOutlinePaint(Color.LIGHT_GRAY);

		if (manyBars)
		{
			// Grouping is turned off so min and max print without thousands separators in the
			// legend caption.
			NumberFormat df = DecimalFormat.getInstance();
			df.setGroupingUsed(false);
			String maxValue = df.format(max);
			String minValue = df.format(min);

			org.jfree.chart.title.LegendTitle lt = stackedBarChart.getLegend();
			lt.setBorder(0.0, 0.0, 0.0, 0.0);
			// The legend is wrapped in a container with a caption above it and a min-to-max
			// caption below it.
			LegendItemBlockContainer lcontainer = new LegendItemBlockContainer(new org.jfree.chart.block.FlowArrangement(), dataset, "");
			lcontainer.add(new TextTitle(Messages.getString(McCabeAbstractAnalysisJob.class, "stackedbar.toptitle"), labelFont), org.jfree.ui.RectangleEdge.TOP);
			lcontainer.add(new TextTitle(Messages.getString(McCabeAbstractAnalysisJob.class, "stackedbar.bottomtitle", new String[]
					{ minValue, maxValue }), labelFont), org.jfree.ui.RectangleEdge.BOTTOM);
			
			lt.setWrapper(lcontainer);
		}

		// The chart is drawn at 534 by 307 and scaled into a 1068 by 614 image.
		return stackedBarChart.createBufferedImage(1068, 614, 534, 307, null);
	}

	public Map getReportParameters()
	{
		addLocaleParameter(params);
		params.put("chart1.title", diagramTitle1);
		params.put("chart2.title", diagramTitle2);
		params.put("chart3.title", "scores");
		params.put("toc.jasper", getReportStream("/reports/subBase.jasper"));
		putExternalizedParameters(params);
		return params;
	}

	private void putExternalizedParameters(Map params)
	{
		// Labels come from the bundle named by getReportResurcesFileName, which subclasses can
		// override.
		String reportRes = getReportResurcesFileName();
		String externalized = Messages.getString4Report(reportRes, "report.title");
		params.put("report.title", externalized);
		externalized = Messages.getString4Report(reportRes, "scope.resources.text");
		params.put("4resources", externalized);
		externalized = Messages.getString4Report(reportRes, "count.stmt.label");
		params.put("countLabel", externalized);
		externalized = Messages.getString4Report(reportRes, "complexity.label");
		params.put("complexityLabel", externalized);
		externalized = Messages.getString4Report(reportRes, "genDate.lbl");
		params.put("genDate.lbl", externalized);

		// The band labels go to the template under fixed keys, so its text matches the chart
		// legends.
		params.put("simple.prag", firstLbl);
		params.put("moderate.prag", secondLbl);
		params.put("complex.prag", thirdLbl);
	}

	protected void customizeJasperPrint(JasperPrint print)
	{
		JRStyle[] styles = print.getStyles();

		JRStyle customStyle = null;
		// Finds the first style named colorStyle, ignoring case; setting i past the end stops the
		// loop.
		for (int i = 0; i < styles.length; i++)
		{
			JRStyle st = styles[i];
			if ("colorStyle".equalsIgnoreCase(st.getName()))
			{
				customStyle = styles[i];
				i = styles.length + 1;
			}
		}
		// Derived styles are recolored only when that base style exists. Names starting with
		// colorStyle|100, colorStyle|010 or colorStyle|001 get the first, second or third band
		// color.
		if (customStyle != null)
		{
			for (int i = 1; i < styles.length; i++)
			{
				L.debug("style name: {}", styles[i].getName());
				if (styles[i].getName().startsWith("colorStyle|100"))
				{
					styles[i].setForecolor(firstColor);
				}
				if (styles[i].getName().startsWith("colorStyle|010"))
				{
					styles[i].setForecolor(secondColor);
				}
				if (styles[i].getName().startsWith("colorStyle|001"))
				{
					styles[i].setForecolor(thirdColor);
				}
			}
		}
		// Moving the table of contents and filtering pages happen after recoloring, on the same
		// print.
		moveTableOfContents(print);
		filterPages(print);
	}

	public String getReportTemplate()
	{
		return "/reports/mcCabe.jasper";
	}

	public JRDataSource getDataSource()
	{
		// checkParams runs before the data source is built over the sorted resultList.
		checkParams();
		return new McCabeDataSource(resultList);
	}

	public void closing()
	{
		// After this, params, resultList, result4BarChart and scores are null, so any further run
		// or fillReport on this job would throw NullPointerException.
		initialComponent = null;
		params.clear();
		params = null;
		resultList.clear();
		resultList = null;
		result4BarChart.clear();
		result4BarChart = null;
		firstColor = null;
		secondColor = null;
		thirdColor = null;
		titleFont = null;
		labelFont = null;
		stackedBarChart = null;
		pieChart = null;
		scores.clear();
		scores = null;
		super.closing();
	}

	protected boolean useScriptlet()
	{
		return true;
	}

	/**
	 * HeadingBean entries, one per addScore call; fillReport sorts them with
	 * HeadingBeanComparator.
	 */
	private List scores = new ArrayList();

	protected void addScore(Obj4McCabeReport obj, Integer score)
	{
		String text = obj.resName;
		String reference = obj.anchorName;
		// Each bean links the resource's anchor and a derived score anchor at heading level three;
		// for example, anchor a1 gives score_a1.
		HeadingBean bean = new HeadingBean(HeadingBean.HEADING_THREE, text, reference, getScoreReference(reference), new Integer(0), score);
		scores.add(bean);
	}

	private static String getScoreReference(String reference)
	{
		return "score_" + reference;
	}

	// count for 10 - 20 - ...100
	protected DefaultCategoryDataset getCountBarDataset(double min, double max)
	{
		// split the McCabe values of the results into 10 classes of equal width
		double valuesRange = max - min;
		// Splits the range into ten classes of width (max - min) / 10. With min 2 and max 22 the
		// width is 2, so the value 5 fails 5 < 4, passes 5 < 6, and counts in count1 under label
		// 20. Lower bounds are inclusive. Max itself and anything at or above min plus nine widths
		// go to count9. If max equals min, the width is zero and every value lands in count9.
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

		// Counts come from resultList, while min and max come from the result4BarChart values seen
		// by the caller.
		Iterator itt = resultList.iterator();
		while (itt.hasNext())
		{

			Obj4McCabeReport reportObj = (Obj4McCabeReport) itt.next();
			double obj = reportObj.mcCabeValue.doubleValue();
			if (obj < min + valuesRange / 10)
			{
				count0++;
			}
			else if (obj < min + 2 * valuesRange / 10)
			{
				count1++;
			}
			else if (obj < min + 3 * valuesRange / 10)
			{
				count2++;
			}
			else if (obj < min + 4 * valuesRange / 10)
			{
				count3++;
			}
			else if (obj < min + 5 * valuesRange / 10)
			{
				count4++;
			}
			else if (obj < min + 6 * valuesRange / 10)
			{
				count5++;
			}
			else if (obj < min + 7 * valuesRange / 10)
			{
				count6++;
			}
			else if (obj < min + 8 * valuesRange / 10)
			{
				count7++;
			}
			else if (obj < min + 9 * valuesRange / 10)
			{
				count8++;
			}
			else
			{
				count9++;
			}
		}

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// Category labels are fixed tenths of the range, 10 through 100, not actual McCabe values;
		// the legend caption gives the real min and max.
		dataset.addValue(count0, "region", "10");
		L.debug("{} {} {} {} {} {} {} {} {} {}", new Object[]
				{ Integer.valueOf(count0), Integer.valueOf(count1), Integer.valueOf(count2), Integer.valueOf(count3), Integer.valueOf(count4), Integer.valueOf(count5), Integer.valueOf(count6), Integer.valueOf(count7), Integer.valueOf(count8), Integer.valueOf(count9) });
		dataset.addValue(count1, "region", "20");
		dataset.addValue(count2, "region", "30");
		dataset.addValue(count3, "region", "40");
		dataset.addValue(count4, "region", "50");
		dataset.addValue(count5, "region", "60");
		dataset.addValue(count6, "region", "70");
		dataset.addValue(count7, "region", "80");
		dataset.addValue(count8, "region", "90");
		dataset.addValue(count9, "region", "100");

		return dataset;
	}
	
	protected ReportInfoAdapter getGraphInfo(EZEntityID id)
	{
		return new McCabeGI(id);
    }
    
    /**
     * Report info for the view tab; its icon is created on first request and cached in image.
     */
    class McCabeGI extends EZClientReportInfoAdapter
    {
    	public McCabeGI(EZEntityID id)
    	{
    		super(id);
    	}

		public org.eclipse.swt.graphics.Image getImage()
		{
			if (image == null)
			{
                image = Activator.getImageDescriptor("icons/mcCabe.gif").createImage();
			}
			return image;
		}

		public String getText()
		{
			StringBuffer buf = new StringBuffer();	
			// The tab text is the per-run viewTabLabel (reset to empty by clearForJasperReport)
			// followed by the localized tab title.
			buf.append(McCabeAbstractAnalysisJob.this.viewTabLabel);
			buf.append(Messages.getString(McCabeAbstractAnalysisJob.class, "report.tab.title"));
			return buf.toString();
		}
    }
    
    protected String getScoresTableTitle()
    {
    	return Messages.getString(McCabeAbstractAnalysisJob.class, "scores.page.title");  		
    }

    protected String getReportResurcesFileName()
	{
		// Base name of the bundle for report-side strings, read by putExternalizedParameters;
		// subclasses can override it to use their own bundle.
		return "mcCabe18n";
	}
}
