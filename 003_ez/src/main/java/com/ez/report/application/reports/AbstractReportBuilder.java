package com.ez.report.application.reports;

import com.ez.common.model.BaseResourceInput;
import com.ez.common.model.LogMessage;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.api.ParameterInfo;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.CSVWriter;
import com.ez.internal.utils.ErrorUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.computation.ProgramsVsCollector;
import com.ez.mainframe.data.utils.CanceledException;
import com.ez.mainframe.data.utils.CloseTestRunnable;
import com.ez.mainframe.model.ApplicationInputNoGUI;
import com.ez.mainframe.model.MultiAppInputNoGUI;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.report.application.internal.Messages;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.generation.common.datasource.AbstractReportDataSource;
import com.ez.report.generation.common.datasource.DSFactory;
import com.ez.report.generation.common.datasource.ElementGroupInfo;
import com.ez.report.generation.common.datasource.ObjectForSubreport;
import com.ez.report.generation.common.datasource.SC3DataSource;
import com.ez.report.generation.common.utils.ReportsUtils;
import com.ez.report.generation.common.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRProperties;
import net.sf.jasperreports.engine.util.JRSwapFile;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractReportBuilder extends AbstractBuilder {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor"
		+ "\n5737-B16"
		+ "\n\ufffd\ufffd Copyright Sample Vendor 2003, 2019."
		+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
		+ "\nrestricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final Logger L = LoggerFactory.getLogger(AbstractReportBuilder.class);

	protected static final String SHOW_INPUTS_PARAMETER = "showInputs";
	protected static final String SHOW_APPENDIX_PARAMETER = "showAppendix";
	protected Map<String, ApplicationInputNoGUI> apps = new HashMap<>();
	protected String applicationsName;
	protected static final String COUNT_AVAILABLE_4FUJITSU_PROGRAMS_QUERY = "SELECT Count(ProgramName)"
		+ " FROM Programs where OccurID <> 0 and ProgramTypeID not in (9, 13, 14, 15, 16) ";

	protected static final String APPENDIX_DS_KEY = "appendixDS";
	protected JasperReport jasperReport;
	protected AbstractReportDataSource ds;
	private JRSwapFile swapFile;
	private JRSwapFileVirtualizer virtualizer;
	public boolean mustWrite;
	protected Set<Integer> selectedIds = null;
	protected boolean canceled = false;

	private FinishListener listener;
	protected boolean runInBatch = false;
	protected boolean needsTS = false;

	/**
	 * optional file where the data that builds the report can be saved as CSV
	 */
	protected File csvFile;

	protected abstract String getReportTemplatePath();

	protected InputStream getReportStream(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		InputStream stream = Utils.getResourceStreamFromPlugin(getReportTemplatePath());
		monitor.worked(100);
		return stream;
	}

	public abstract Map<String, Object> getReportParameters(IProgressMonitor pmonitor);

	public abstract AbstractReportDataSource getDataSource(IProgressMonitor pmonitor)
		throws Exception;

	protected abstract void customizeJasperPrint(JasperPrint jasperPrint);

	public IStatus execute(IProgressMonitor pmonitor) {
		IStatus status = Status.OK_STATUS;
		if (report == null)
			report = getReportModel();
		if (report != null) {
			SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
			// A one-element array lets buildReport hand back the status returned by build.
			IStatus[] statuses = new IStatus[] { status };
			buildReport(statuses, monitor);
			status = statuses[0];
			// build turns both errors and cancellation into CANCEL_STATUS; canceled is set only
			// for CanceledException, so failures get no cancel message.
			if (status == Status.CANCEL_STATUS && canceled)
				displayCancelMessage();
			monitor.setWorkRemaining(0);
		}
		return status;
	}

	/**
	 * Progress split: 5 for reading project info, 5 for preBuild, 80 for build, 10 for postBuild.
	 * Each later step runs only while the status is OK and the monitor is not canceled.
	 */
	private void buildReport(final IStatus[] status, SubMonitor monitor) {
		if (status[0] == Status.OK_STATUS) {
			if (singleProject) {
				IMFConnectionService connService =
					ServiceUtils.getService(IMFConnectionService.class);
				IMFProjectHandler ph = connService.getProjectHandler(project);
				try {
					ph.executeWithLock(ph, new IMFRunnable() {
						public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
							pInfo = conn.getProjectInfo();
						}
					}, LockType.Shared, monitor.newChild(5));
				} catch (InterruptedException e1) {
					throw new CanceledException("connection interrupted");
				} catch (ExecutionException e1) {
					ErrorUtils.handleExecutionException(e1);

				}
			}
			if (status[0] == Status.OK_STATUS && !monitor.isCanceled())
				preBuild(monitor.newChild(5));
			if (status[0] == Status.OK_STATUS && !monitor.isCanceled()) {
				status[0] = build(monitor.newChild(80));
			}
			if (status[0] == Status.OK_STATUS && !monitor.isCanceled())
				postBuild(monitor.newChild(10));
			// pInfo lives only for one buildReport run; afterwards isMultiApp relies on the
			// "project_isUCMDB" input alone.
			pInfo = null;
		}
	}

	protected void addLocaleParameter(Map params) {
		ReportsUtils.addLocaleParameter(params);
	}

	protected String prepareAppendixResrsList(Set prgList) {
		String ret = "";
		// apps is rebuilt from scratch on each call.
		apps.clear();
		Object selectedApps = report.getProperty("filtered by app");
		// Grouping applies only to a multi-app project filtered by application, and then every
		// element must be a MultiAppInputNoGUI; otherwise the appendix text is the set's own
		// toString().
		if (isMultiApp() && selectedApps != null && (Boolean) selectedApps) {

			// Programs without an application are grouped under this key; selected applications
			// without programs are added empty, so each gets a line. Lines are sorted
			// case-insensitively, each ending in "\n".
			String noAppStr = "NO_APP";
			for (Iterator iterator = prgList.iterator(); iterator.hasNext();) {
				MultiAppInputNoGUI prg = (MultiAppInputNoGUI) iterator.next();
				if (prg.getApplications() != null && !prg.getApplications().isEmpty()) {
					for (Iterator iterator2 = prg.getApplications().iterator(); iterator2
						.hasNext();) {
						String appName = (String) iterator2.next();

						ApplicationInputNoGUI app = apps.get(appName);
						if (app == null) {
							// first occurence of the app
							app = new ApplicationInputNoGUI(appName, "");
							apps.put(appName, app);
						}
						app.addProgram(prg.getName());
					}
				}
				else {
					// no applications
					ApplicationInputNoGUI app = apps.get(noAppStr);
					if (app == null) {
						// first occurence of "No Applicaton"
						app = new ApplicationInputNoGUI(noAppStr, "");
						apps.put(noAppStr, app);
					}
					app.addProgram(prg.getName());
				}
			}
			addEmptyApplications();
			setApplicationName(apps.keySet());
			List<String> temp = new ArrayList<>(apps.keySet());
			Collections.sort(temp, String.CASE_INSENSITIVE_ORDER);
			// using temp ordered list ...
			for (Iterator it = temp.iterator(); it.hasNext();) {
				String appName = (String) it.next();
				ApplicationInputNoGUI app = apps.get(appName);
				ret = ret.concat(app.toString());
				ret = ret.concat("\n");
			}
		}
		else {
			ret = prgList.toString();
		}
		return ret;
	}

	/**
	 * the applications that contain no program must be added to the map in order to be
	 * visible in the appendix
	 */
	protected void addEmptyApplications() {
		Collection<String> appNames =
			(Collection<String>) inputs.get("selected applications names");
		// The "selected applications names" input must be present; without it this loop ends in a
		// NullPointerException.
		for (Iterator iterator = appNames.iterator(); iterator.hasNext();) {
			String app = (String) iterator.next();
			if (!apps.containsKey(app)) {
				L.debug("empty application was addedd to appendix: {}", app);
				apps.put(app, new ApplicationInputNoGUI(app, ""));
			}
		}
	}

	/**
	 * Example: {"b", "A", "c"} gives "A, b, c"; an empty set gives an empty string.
	 */
	public void setApplicationName(Set<String> appNameSet) {
		StringBuffer buff = new StringBuffer();
		List<String> temp = new ArrayList<>(appNameSet);
		Collections.sort(temp, String.CASE_INSENSITIVE_ORDER);
		for (Iterator it = temp.iterator(); it.hasNext();) {
			String appName = (String) it.next();
			buff.append(appName);
			if (it.hasNext()) {
				buff.append(", ");
			}
		}
		this.applicationsName = buff.toString();
	}

	@Override
	public void cleanMemory() {
		// After this the builder cannot build again: apps is null, and prepareAppendixResrsList
		// and the appendix methods dereference it.
		ds = null;
		if (apps != null) {
			apps.clear();
			apps = null;
		}
		jasperReport = null;

		swapFile = null;
		listener = null;
		messages.clear();
		super.cleanMemory();
	}

	public void dispose() {
		// The filled report can keep pages in the swap file, so the virtualizer is cleaned up only
		// here and not in cleanMemory; call this once the printed report is no longer needed.
		if (virtualizer != null) {
			virtualizer.cleanup();
			virtualizer = null;
		}
		if (csvFile != null) {
			csvFile.delete();
		}
	}

	protected void preBuild(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		// Only a report that is not in memory, not marked for regeneration and has a name is
		// loaded from file; the loaded model keeps the requested name.
		if (report.print == null && !report.mustRegenerate && report.name != null
			&& !"".equals(report.name)) {
			// only force reload if the report is not loaded in memory
			// try to load report from file
			String generatedFile = (String) inputs.get("");
			String generatedFolder = (String) inputs.get("");
			String fileName = report.name;
			report = com.ez.report.application.utils.Utils.getGeneratedReportModel(fileName,
				generatedFile, generatedFolder, messages);
			// keep the requested report name
			if (!report.name.equalsIgnoreCase(fileName)) {
				report.name = fileName;
			}
		}
		monitor.setWorkRemaining(0);
	}

	protected void postBuild(IProgressMonitor pmonitor) {
	}

	public IStatus build(IProgressMonitor pmonitor) {
		IStatus status = Status.OK_STATUS;
		// 110 units; the children take 10+10+10+45+30 = 105, and setWorkRemaining(0) at the end
		// consumes the rest in every outcome.
		SubMonitor monitor = SubMonitor.convert(pmonitor, 110);
		initStopCode(monitor);
		try {
			monitor.setTaskName(Messages.getString(AbstractReportBuilder.class,
				"loadingReport.taskName"));
			// A print already present, for example one loaded from file in preBuild, skips the
			// whole generation.
			if (report.print == null) {
				if (isOkToContinue()) {
					if (this.needsTS)
						initializeTS();
					initialize(monitor.newChild(10));
					prepareReport(monitor.newChild(10));
					checkStop();
					monitor.setTaskName(Messages.getString(AbstractReportBuilder.class,
						"getParameters.taskName"));
					parameters = getReportParameters(monitor.newChild(10));
					if (singleProject) {
						boolean isUCMDB = false;
						if (pInfo != null)
							isUCMDB = pInfo.isUMCDB();
						else
							L.warn("pInfo null for project {}", project);
						com.ez.report.application.utils.Utils.setParamsForTitle(parameters,
							project, isUCMDB, inputs);
					}
					else {
						Utils.setParamsForTitle(parameters, inputs);
					}
					L.debug("after load params");
					checkStop();
					putGenericParams(parameters);
					// prepare data
					monitor.setTaskName(Messages.getString(AbstractReportBuilder.class,
						"generatingData.taskName"));
					ds = getDataSource(monitor.newChild(45));
					if (ds != null) {
						// Lets the data source run the same cancel check while it iterates.
						ds.setIterationCode(stopCode);
					}
					L.debug("after getting datasource");
					checkStop();
					checkParams();
					monitor.setTaskName(Messages.getString(AbstractReportBuilder.class,
						"writingReport.taskName"));
					getReportModel().print = prepareDocument(jasperReport, parameters, ds,
						monitor.newChild(30), status);
					if (getReportModel().print != null)
						mustWrite = true;
					else
						status = Status.CANCEL_STATUS;
				}
				else
					status = Status.CANCEL_STATUS;
				// Reached for both outcomes of isOkToContinue; an exception thrown above skips it.
				uninitializeTS();
			}
			else {
				L.debug("report loaded from file");
			}
		} catch (Throwable t) {
			// Errors and cancellation both end as CANCEL_STATUS; only errors add a log message,
			// which needs a report name, so one is generated when missing.
			status = Status.CANCEL_STATUS;
			if (!(t instanceof CanceledException)) {
				L.error("error at building report", t);
				if (report.name == null)
					report.name = AbstractReport.generateName(report);
				messages.add(new LogMessage(Messages.getString(AbstractReportBuilder.class,
					"errorAtGenerate.message", new String[] { report.name }),
					IStatus.ERROR, "com.ez.mainframe.reports.core", t));
			}
			else {
				L.info("report was canceled", t);
				canceled = true;
			}
		}
		monitor.setWorkRemaining(0);
		if (listener != null)
			listener.reportFinished(report, getReportDocument(), mustWrite, status);
		return status;
	}

	/**
	 * hook called at the end of report generation; releases what
	 * {@link #initializeTS()} created
	 */
	protected void uninitializeTS() {}

	/**
	 * hook called before report generation when {@link #needsTS} is set
	 */
	protected void initializeTS() {}

	private void checkParams() {
		Object obj = parameters.get("REPORT_SCRIPTLET");
		L.trace("scriptlet: {}", obj);
		obj = parameters.get("headingsTemplate");
		L.trace("headingsTemplate: {}", obj);
		obj = parameters.get("showAppendix");
		L.trace("showAppendix: {}", obj);

	}

	protected void initStopCode(final IProgressMonitor monitor) {
		// The check cleans memory and notifies the listener before throwing. Since cleanMemory
		// sets listener to null, the notification at the end of build is skipped afterwards, so a
		// canceled build reaches the listener once, with CANCEL_STATUS and mustWrite false.
		stopCode = new Runnable() {
			@Override
			public void run() {
				if (monitor.isCanceled()) {
					FinishListener lst = listener;
					cleanMemory();
					if (lst != null)
						lst.reportFinished(report, getReportDocument(), false,
							Status.CANCEL_STATUS);
				}
				if (monitor.isCanceled()) {
					canceled = true;
					throw new CanceledException("report canceled");
				}
			}
		};
	}

	protected void checkStop() {
		if (stopCode != null)
			stopCode.run();
	}

	protected void displayCancelMessage() {
		L.warn("report was not generated");
		messages.add(new LogMessage(Messages.getString(AbstractReportBuilder.class,
			"errorlog.infoMessage.canceled"), IStatus.INFO, "com.ez.mainframe.reports.core", null));
	}

	public boolean isOkToContinue() {
		return true;
	}

	protected void initialize(IProgressMonitor pmonitor) {}

	protected void prepareReport(IProgressMonitor pmonitor) throws JRException {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 15);
		// prepare report
		InputStream reportStream = getReportStream(monitor.newChild(5));
		monitor.setTaskName(Messages.getString(AbstractReportBuilder.class,
			"loadingTemplate.taskName"));
		L.debug("before load object");
		try {
			jasperReport = (JasperReport) JRLoader.loadObject(reportStream);
		} finally {
			if (reportStream != null) {
				try {
					reportStream.close();
				} catch (IOException e) {
					L.warn("could not close report template stream", e);
				}
			}
		}
		L.debug("after load object");
		monitor.worked(10);
	}

	protected void putGenericParams(Map params) {
		String externalized = Messages.getString(AbstractReportBuilder.class, "toc.title");
		params.put("toc.title", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class, "genDate.lbl");
		params.put("genDate.lbl", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class, "page.txt");
		params.put("page", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class, "of.txt");
		params.put("of", externalized);

		// Each label is stored under two keys so templates using either name find it.
		externalized = Messages.getString(AbstractReportBuilder.class, "report.summary");
		params.put("reportSummary", externalized);
		params.put("report.summary", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class, "report.detail");
		params.put("reportDetails", externalized);
		params.put("report.details", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class, "annex.lbl");
		params.put("annexLbl", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class, "resources.summary.lbl");
		params.put("resourcesSummary", externalized);
		externalized = Messages.getString(AbstractReportBuilder.class,
			"appendix.numberOfInputs.lbl");
		parameters.put("appendixFirstLineLabel", externalized);

		// put header: this is the template for header
		Utils.putSubreportStream("reports/HeadingsReport.jasper", "headingsTemplate",
			parameters);

		parameters.put("showAppendix", getReportModel().getProperty("show appendix"));
		parameters.put("showInputs",
			getReportModel().getProperty("showInputDetails"));
	}

	protected JasperPrint prepareDocument(JasperReport jReport, Map params, JRDataSource ds,
		IProgressMonitor monitor, IStatus status) {
		JasperPrint print = null;

		Thread currentThread = Thread.currentThread();
		ClassLoader oldLoader = currentThread.getContextClassLoader();
		try {

			// JasperReports can resolve classes through the thread context class loader, so this
			// builder's loader is set for the fill; finally restores the caller's loader even when
			// filling fails.
			currentThread.setContextClassLoader(this.getClass().getClassLoader());

			L.trace("class loader changed to: {}", currentThread.getContextClassLoader());

			String swapFolder = (String) inputs.get("swap_folder");
			// JRSwapFile(folder, blockSize, minGrowCount): 1024-byte blocks, growing by at least
			// 512 blocks. The virtualizer owns the swap file (third argument true) and keeps at
			// most getMaxCachedPages() pages in memory, 100 by default; other pages go to the swap
			// folder.
			swapFile = new JRSwapFile(swapFolder, 1024, 512);
			virtualizer = new JRSwapFileVirtualizer(getMaxCachedPages(), swapFile, true);
			params.put("REPORT_VIRTUALIZER", virtualizer);
			JRProperties.setProperty("net.sf.jasperreports.awt.ignore.missing.font",
				Boolean.TRUE.toString());

			print = JasperFillManager.fillReport(jReport, params, ds);
			virtualizer.setReadOnly(false);
		} catch (JRException e) {
			L.error("prepareDocument", e);
			messages.add(new LogMessage(Messages.getString(AbstractReportBuilder.class,
				"jasper.Exception.log"), IStatus.ERROR, "com.ez.mainframe.reports.core", e));
			monitor.setCanceled(true);
			status = Status.CANCEL_STATUS;
		} finally {

			currentThread.setContextClassLoader(oldLoader);
			L.trace("class loader changed back to: {}", currentThread.getContextClassLoader());
		}
		// print is null when filling failed; customizeJasperPrint receives that null, while
		// filterPages skips it.
		customizeJasperPrint(print);
		filterPages(print);
		return print;
	}

	protected void filterPages(JasperPrint jasperPrint) {
		if (jasperPrint != null) {
			List pages = jasperPrint.getPages();
			if (pages != null && pages.size() > 0) {
				Object showOnlySummary = report.getProperty("show summary only");
				if (showOnlySummary != null && (boolean) showOnlySummary) {
					ReportsUtils.removeEmptyPages(pages, report.name);
				}
				else {
					moveTableOfContents(jasperPrint);
				}
			}
		}
	}

	/**
	 * moves the table of contents of the report
	 * 
	 * @param jasperPrint the filled report
	 */
	protected void moveTableOfContents(JasperPrint jasperPrint) {
		ReportsUtils.moveTableOfContents(jasperPrint);
	}

	protected int getMaxCachedPages() {
		return 100;
	}

	public void setFinishListener(FinishListener lst) {
		this.listener = lst;
	}

	protected boolean putSubreportStream(String templateFilePath, String parameterName) {
		return Utils.putSubreportStream(templateFilePath, parameterName, parameters);
	}

	protected boolean putSubreportParam(InputStream stream, String parameterName) {
		return Utils.putSubreportParam(stream, parameterName, parameters);
	}

	private String getReportTemplate() {
		return null;
	}

	public void addParameters(Map params) {

	}

	protected List getAvailable() {
		return (List) getReportModel().getProperty("available resources");
	}

	protected Collection getSelected() {
		return (Collection) getReportModel().getProperty("inputs");
	}

	protected List getAvailableApplications() {
		return (List) getReportModel().getProperty("available applications");
	}

	protected Collection getSelectedApplications() {
		return (Collection) getReportModel().getProperty("selected applications");
	}

	protected boolean getSelectionFlagFromInputs() {
		boolean ret = false;
		// An explicit false flag returns false at once. When "available applications" is present
		// the result is false without comparing. Equal list sizes count as all selected; contents
		// are not compared.
		Boolean allRes = (Boolean) inputs.get("all resources selected");
		if (allRes != null && !allRes) {
			L.trace("getSelectionFlagFromInputs().allRes={}", allRes);
			return ret;
		}
		// without an explicit flag, compare the available and the selected resources
		List available = (List) inputs.get("available applications");
		if (available == null) {
			available = (List) inputs.get("available resources");
			List sel = (List) inputs.get("selected resources");
			if (available == null) {
				L.trace("getSelectionFlagFromInputs().allSelected; available is null, sel={}",
					sel);
				ret = sel == null;
				if (ret) {
					L.warn("report with no inputs?!");
				}
			}
			else {
				if (available.size() == sel.size()) {
					ret = true;
					L.trace("getSelectionFlagFromInputs().allSelected; available={}, sel={}",
						available, sel);
				}
				else
					ret = false;
			}
		}
		return ret;
	}

	/**
	 * Filters the selected resources identified in report model in order to keep only the IDs
	 * of the resources that are to be included in the report. Complex resources are not added
	 * to the list, but the programs contained by them are.
	 */
	protected Collection filterSelectedIDs() {
		return filterSelectedIDs(new NullProgressMonitor());
	}

	protected Collection filterSelectedIDs(IProgressMonitor monitor) {
		// Computed once; later calls return the same set even if the selection changed, as long as
		// selectedIds is not reset to null.
		if (selectedIds == null) {
			selectedIds = new HashSet<>();
			Collection<ProgramInputNoGUI> selectedResources = getSelected();
			Iterator iterator = selectedResources.iterator();
			while (iterator.hasNext()) {
				ProgramInputNoGUI inpt = (ProgramInputNoGUI) iterator.next();
				// Types 8 and 13 contribute their children IDs instead of their own; without
				// children they fall back to their own ID.
				if (inpt.getTypeCode().intValue() != 8
					&& inpt.getTypeCode().intValue() != 13)
					selectedIds.add(inpt.getResourceID());
				else {
					Collection<Integer> childrens = inpt.getChildrenIDs();
					if (childrens != null)
						selectedIds.addAll(childrens);
					else {
						if (inpt.getTypeCode().intValue() == 8)
							L.warn("assembler program without children?! {}", inpt.getName());
						selectedIds.add(inpt.getResourceID());
					}

					if (inpt.getTypeCode().intValue() == 13) {
						L.warn("a SCL program appears as input: {}; remove it!", inpt);
					}
				}
			}
		}
		return selectedIds;
	}

	protected SingleQueryResult queryForData(IProgressMonitor monitor) {
		return queryForData(monitor, EZSourceDataType.String);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param monitor If the operation was canceled, then this monitor was previously used
	 *        for throwing an exception
	 * @param paramType type of the parameter that will be used for filtering
	 */
	protected SingleQueryResult queryForData(IProgressMonitor monitor, EZSourceDataType paramType) {
		String[] procParam = new String[0];
		return queryForData(monitor, procParam, paramType);
	}

	protected SingleQueryResult queryForData(IProgressMonitor monitor, String[] procParam) {
		return queryForData(monitor, procParam, EZSourceDataType.String);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param monitor If the operation was canceled, then this monitor was previously used
	 *        for throwing an exception
	 * @param procParam additional parameters of the stored procedure
	 * @param paramType type of the parameter that will be used for filtering
	 */
	protected SingleQueryResult queryForData(IProgressMonitor monitor, String[] procParam,
		EZSourceDataType paramType) {
		return queryForData(new CloseTestRunnable(monitor), procParam, paramType);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param iterationCode If the operation was canceled, then this <code>Runnable</code>
	 *        was previously used for throwing an exception
	 * @param procParam additional parameters of the stored procedure
	 * @param paramType type of the parameter that will be used for filtering
	 */
	protected SingleQueryResult queryForData(Runnable iterationCode, String[] procParam,
		EZSourceDataType paramType) {
		Collection selected = getSelected();
		return queryForData(iterationCode, procParam, paramType, selected);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param pmonitor If the operation was canceled, then this monitor was previously used
	 *        for throwing an exception
	 * @param filteredSelected the selected elements IDs (used only if "select all" is
	 *        disabled)
	 */
	protected SingleQueryResult queryForData(IProgressMonitor pmonitor, EZSourceDataType paramType,
		Collection filteredSelected) {
		String[] procParam = new String[0];
		return queryForData(new CloseTestRunnable(pmonitor), procParam, paramType, filteredSelected);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param iterationCode If the operation was canceled, then this <code>Runnable</code>
	 *        was previously used for throwing an exception
	 * @param procParam additional parameters of the stored procedure
	 * @param paramType type of the parameter that will be used for filtering
	 * @param selected the selected elements IDs (used only if "select all" is disabled)
	 */
	protected SingleQueryResult queryForData(Runnable iterationCode, Object[] procParam,
		EZSourceDataType paramType, Collection selected) {
		return queryForData(iterationCode, procParam, null, paramType, selected);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param iterationCode If the operation was canceled, then this <code>Runnable</code>
	 *        was previously used for throwing an exception
	 * @param params additional parameters of the stored procedure that are filled in
	 * @param pInfo the same additional parameters of the stored procedure as they appear in
	 *        stored procedure (their description)
	 * @param paramType type of the parameter that will be used for filtering
	 * @param selected the selected elements IDs (used only if "select all" is disabled)
	 */
	protected SingleQueryResult queryForData(final Runnable iterationCode,
		final Object[] params, final ParameterInfo[] pInfo, final EZSourceDataType paramType,
		final Collection selected) {

		final SingleQueryResult queryResult = new SingleQueryResult();
		// Progress is reported only when the iteration code is a CloseTestRunnable carrying a
		// monitor; any other Runnable gets a NullProgressMonitor.
		SubMonitor monitor =
			SubMonitor.convert(iterationCode instanceof CloseTestRunnable
				? ((CloseTestRunnable) iterationCode).getMonitor() : new NullProgressMonitor(),
				100);
		IMFConnectionService connService =
			ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = connService.getProjectHandler(project);
		try {
			ph.executeWithLock(ph, new IMFRunnable() {
				public void run(EZSourceConnection bridge, IProgressMonitor pmonitor) {
					queryForData(params, pInfo, paramType, selected, queryResult, bridge);
				}
			}, LockType.Shared, monitor.newChild(100));
		} catch (InterruptedException e1) {
			throw new CanceledException("connection interrupted");
		} catch (ExecutionException e1) {
			ErrorUtils.handleExecutionException(e1);
		}
		return queryResult;
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param procParam additional parameters of the stored procedure
	 * @param paramType type of the parameter that will be used for filtering
	 * @param selected the selected elements IDs (used only if "select all" is disabled)
	 * @param conn the connection used for the query
	 */
	protected void queryForData(Object[] procParam, EZSourceDataType paramType,
		Collection selected, SingleQueryResult queryResult, EZSourceConnection conn) {
		queryForData(procParam, null, paramType, selected, queryResult, conn);
	}

	/**
	 * queries the database for getting the results; stored procedure is used in case "all
	 * elements from project" selected or values from the params are used according to the
	 * available elements
	 * 
	 * @param procParam additional parameters of the stored procedure
	 * @param pInfo the same additional parameters of the stored procedure as they appear in
	 *        stored procedure (their description)
	 * @param paramType type of the parameter that will be used for filtering
	 * @param selected the selected elements IDs (used only if "select all" is disabled)
	 * @param conn the connection used for the query
	 */
	protected void queryForData(Object[] procParam, ParameterInfo[] pInfo,
		EZSourceDataType paramType, Collection selected, SingleQueryResult queryResult,
		EZSourceConnection conn) {
		List<EZSourceDataType> types;
		List values;
		EZSourceConnectionException ex = null;
		try {
			types = new ArrayList<>();
			values = new ArrayList<>();
			Object selectedApps = report.getProperty("filtered by app");
			// Application filter values come first, each typed Integer; the selected values are
			// appended after them, so types and values stay index-aligned. With 2 applications and
			// 3 selected IDs there are 5 values, typed Integer, Integer, then paramType three
			// times.
			if (isMultiApp() && selectedApps != null && (boolean) selectedApps) {
				Collection app = report.getSelectedApplications();
				if (app != null && !app.isEmpty()) {
					values.addAll(app);
					types.addAll(Arrays.asList(new EZSourceDataType[app.size()]));
					Collections.fill(types, EZSourceDataType.Integer);
				}
			}
			// With all resources, selected is ignored and the count is the project's available
			// programs. Otherwise the count is the size of getSelected(), not of selected. When
			// neither branch runs, queryResult keeps its initial data.
			if (report.useAllResources()) {
				String proc = getProcedure();
				Assert.isNotNull(proc);
				queryResult.data =
					conn.execNonTransactionalStoredProc(proc, procParam, types, values);
				queryResult.resourcesCount = countAvailableProjectPrograms(conn);
			}
			else if (selected != null) {
				String selectiveProc = getSelectiveProcedure();
				Assert.isNotNull(selectiveProc);
				prepareSelectedList(paramType, selected, values);
				List<EZSourceDataType> typesTemp =
					Arrays.asList(new EZSourceDataType[selected.size()]);
				Collections.fill(typesTemp, paramType);
				types.addAll(typesTemp);
				queryResult.data = pInfo != null
					? conn.execNonTransactionalStoredProc(selectiveProc, procParam, pInfo, types,
						values)
					: conn.execNonTransactionalStoredProc(selectiveProc, procParam, types,
						values);
				queryResult.resourcesCount = getSelected() != null ? getSelected().size() : 0;
			}
		} catch (EZSourceConnectionException e) {
			ex = e;
			L.error("exception at executing stored procedure", e);
			messages.add(new LogMessage(
				Messages.getString(AbstractReportBuilder.class, "storedProcedureError.logMessage"),
				IStatus.ERROR, "com.ez.mainframe.reports.core", e));
		}
		// The error is recorded as a message and then rethrown, so the caller still sees the
		// failure.
		if (ex != null) {
			throw ex;
		}
	}

	/**
	 * adds the selected elements to the list of query parameter values; for String
	 * parameters, non-String elements are converted with toString()
	 */
	private void prepareSelectedList(EZSourceDataType paramType, Collection selected,
		List values) {
		// For String parameters: when the first element is a String the collection is added
		// unchanged; when no element is a String each is added as its toString(). Other parameter
		// types are always added unchanged.
		boolean addAll = true;
		if (paramType.equals(EZSourceDataType.String)) {
			for (Iterator it = selected.iterator(); it.hasNext();) {
				Object o = it.next();
				addAll = o instanceof String;
				if (addAll)
					break;
				values.add(o.toString());
			}
		}
		if (addAll)
			values.addAll(selected);
	}

	protected String getProcedure() {
		return null;
	}

	protected String getSelectiveProcedure() {
		return null;
	}

	protected String getSQLQuery() {
		return null;
	}

	protected String getSQLQuerySelective() {
		return null;
	}

	/**
	 * counts the available programs in project
	 * 
	 * @param conn the connection used for counting
	 * @return the number of programs available in project
	 */
	protected int countAvailableProjectPrograms(EZSourceConnection conn) {
		return com.ez.report.application.utils.Utils.countAvailablePrograms(conn);
	}

	/**
	 * removes all non valid XML characters in a string
	 * 
	 * @param in the string that contains non XML characters
	 * @return the string without non valid XML characters
	 */
	protected String stripNonValidXMLCharacters(String in) {
		return ReportsUtils.stripNonValidXMLCharacters(in, false);
	}

	/**
	 * remove the extension ".something" from a file name
	 */
	protected static String removeExtension(String filename) {
		// Only the last extension is removed: "report.v1.pdf" gives "report.v1", a name without a
		// dot is returned unchanged and ".cfg" gives an empty string.
		int pos = filename.lastIndexOf(".");
		if (pos != -1) {
			filename = filename.substring(0, pos);
		}

		return filename;
	}

	/**
	 * get the current date under the form: year_month_day_hour_min_sec This value is set to
	 * report temporary container, to allow next usages for generating the same name for
	 * particular objects (ie: labels)
	 * 
	 * @return The date under the format: year_month_day_hour_min_sec
	 */
	public String getGenDate(AbstractReport report) {
		// the time is stored in the report so that later calls can reuse it
		report.time = String.valueOf(Calendar.getInstance().getTimeInMillis());
		long time = Long.valueOf(report.time);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		String strDate = String.valueOf(c.get(Calendar.YEAR));
		strDate = strDate.concat("_");
		strDate = strDate.concat(String.valueOf(c.get(Calendar.MONTH) + 1));// Calendar.MONTH is
																			// zero-based
		strDate = strDate.concat("_");
		strDate = strDate.concat(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		strDate = strDate.concat("_");
		strDate = strDate.concat(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
		strDate = strDate.concat("_");
		strDate = strDate.concat(String.valueOf(c.get(Calendar.MINUTE)));
		strDate = strDate.concat("_");
		strDate = strDate.concat(String.valueOf(c.get(Calendar.SECOND)));
		L.debug("date in name: {}", strDate);
		return strDate;
	}

	protected String getSelectiveTempTableName() {
		return null;
	}

	protected SingleQueryResult querySQLForData(String query, IProgressMonitor monitor) {
		return querySQLForData(query, EZSourceDataType.String, monitor);
	}

	/**
	 * Queries the database for getting the results; the result is retrieved using the
	 * received query in case "all elements from project" option is selected or values from
	 * the params are used according to the available elements
	 * 
	 * @param paramType type of the parameter that will be used for filtering
	 * @param monitor If the operation was canceled, then this monitor was previously used
	 *        for throwing an exception
	 */
	protected SingleQueryResult querySQLForData(String query, EZSourceDataType paramType,
		IProgressMonitor monitor) {
		Collection selected = getSelected();
		return querySQLForData(query, paramType, selected, monitor);
	}

	/**
	 * Queries the database for getting the results; the result is retrieved using the SQL
	 * query in case "all elements from project" option is selected or values from the
	 * params are used according to the available elements
	 * 
	 * @param paramType type of the parameter that will be used for filtering
	 * @param monitor If the operation was canceled, then this monitor was previously used
	 *        for throwing an exception
	 */
	protected SingleQueryResult querySQLForData(EZSourceDataType paramType, Collection selected,
		IProgressMonitor monitor) {
		return querySQLForData(null, paramType, selected, monitor);
	}

	protected SingleQueryResult querySQLForData(final String q, final EZSourceDataType paramType,
		final Collection selected, final IProgressMonitor monitor) {

		final SingleQueryResult queryResult = new SingleQueryResult();
		IMFConnectionService connService =
			ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = connService.getProjectHandler(project);
		try {
			ph.executeWithLock(ph, new IMFRunnable() {
				public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
					String query = q;
					// A connection error here is only logged and recorded; queryResult.data stays
					// unset and the result is returned anyway. finallyExecSQLHook runs even when
					// beforeExecSQLHook throws.
					try {
						beforeExecSQLHook(conn, pmonitor);
						if (report.useAllResources()) {
							if (query == null)
								query = getSQLQuery();
							Assert.isNotNull(query);
							queryResult.data = conn.executeSQL(query);
							queryResult.resourcesCount = countAvailableProjectPrograms(conn);
						}
						else {
							// selected must be non-null here; its size gives both the number of
							// typed parameters and resourcesCount.
							if (query == null)
								query = getSQLQuerySelective();
							Assert.isNotNull(query);
							List values = new ArrayList<>();
							prepareSelectedList(paramType, selected, values);
							List<EZSourceDataType> types =
								Arrays.asList(new EZSourceDataType[selected.size()]);
							Collections.fill(types, paramType);
							queryResult.data = conn.executeSQL(query, types, values);
							queryResult.resourcesCount = selected.size();
						}
					} catch (EZSourceConnectionException e) {
						L.error("exception at executing stored procedure", e);
						messages.add(new LogMessage(Messages.getString(AbstractReportBuilder.class,
							"storedProcedureError.logMessage"), IStatus.ERROR,
							"com.ez.mainframe.reports.core", e));
					} finally {
						finallyExecSQLHook(conn, pmonitor);
					}
				}
			}, LockType.Shared, monitor);
		} catch (InterruptedException e1) {
			throw new CanceledException("connection interrupted");
		} catch (ExecutionException e1) {
			ErrorUtils.handleExecutionException(e1);
		}
		return queryResult;
	}

	protected void finallyExecSQLHook(EZSourceConnection bridge, IProgressMonitor monitor) {}

	protected void beforeExecSQLHook(EZSourceConnection bridge, IProgressMonitor monitor) {}

	protected String generateName(AbstractReport report) {
		String strDate = getGenDate(report);
		return report.projectName.concat("_").concat(report.getTitle()).concat("_")
			.concat(strDate);
	}

	public String getLegalFileNameFor(String fileName) {
		// Each character not allowed in file names gets its own marker; example: "a/b:c?" gives
		// "a__S__b__C__c__Q__".
		return fileName.replaceAll("/", "__S__").replaceAll("<", "__L__")
			.replaceAll(">", "__R__").replaceAll(":", "__C__").replaceAll("\\*", "__A__")
			.replaceAll("\\?", "__Q__").replaceAll("\\\"", "__D__").replaceAll("\\|", "__V__")
			.replaceAll("\\\\", "__B__");
	}

	protected boolean isMultiApp() {
		Boolean projectIsUCMDB = (Boolean) inputs.get("project_isUCMDB");
		// An explicit input wins; pInfo is the fallback only while buildReport has it set.
		if (projectIsUCMDB == null && pInfo != null) {
			projectIsUCMDB = pInfo.isUMCDB();
		}
		if (projectIsUCMDB != null && projectIsUCMDB)
			return true;

		return false;
	}

	public void setRunInBatch(boolean inBatch) {
		this.runInBatch = inBatch;
	}

	public void setOwnerInfos(Map<String, Object> inputs) {
		if (report != null) {
			report.addProperty("organization", inputs.get("organization"));
			report.addProperty("owner", inputs.get("owner"));
			report.addProperty("organization_role", inputs.get("organization_role"));
		}
		else {
			L.warn("report is null; cannot set owner's info");
		}
	}

	protected String[][] runCollector(ProgramsVsCollector collector, Collection prgIDs,
		IProgressMonitor pmonitor) {
		CollectorRunnable runn = null;
		IMFConnectionService connService =
			ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = connService.getProjectHandler(project);
		if (ph != null) {
			try {
				runn = new CollectorRunnable(collector, prgIDs);
				ph.executeWithLock(ph, runn, LockType.Shared, pmonitor);
			} catch (InterruptedException e) {
				throw new CanceledException("connection interrupted");
			} catch (ExecutionException e) {
				ErrorUtils.handleExecutionException(e);
			}
		}
		// null when the project has no handler or no collector was given.
		return runn != null ? runn.getResults() : null;
	}

	protected void addAppendixProperties(AbstractReport report) {
		Boolean showApp = (Boolean) inputs.get("show appendix");
		// The appendix defaults to hidden; input details can be shown only when the appendix is
		// shown.
		showApp = showApp == null ? Boolean.valueOf(false) : showApp.booleanValue();
		report.addProperty("show appendix", showApp);
		Boolean showInpts = Boolean.FALSE;
		if (showApp) {
			showInpts = (Boolean) inputs.get("showInputDetails");
			if (showInpts == null)
				showInpts = Boolean.FALSE;
		}
		report.addProperty("showInputDetails", showInpts);
	}

	private class CollectorRunnable implements IMFRunnable {
		ProgramsVsCollector collector;
		Collection ids;
		String[][] results;

		public CollectorRunnable(ProgramsVsCollector collector, Collection prgIDs) {
			this.collector = collector;
			this.ids = prgIDs;
		}

		public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
			// results stays null when no collector was given.
			results = collector != null ? collector.compute(pmonitor, ids, conn) : null;
		}

		public String[][] getResults() {
			return results;
		}
	}

	/**
	 * Create a file under the temporary folder to be used for temporary keeping the retrived
	 * data in CSV format
	 * 
	 * @return a new file or null
	 */
	protected File createTempCSVFile() {
		String relativePath =
			new StringBuilder("csv").append(File.separator).append(project).toString();
		String prefix = (String) parameters.get("report.title");
		File csvFile = createTempFile(relativePath, prefix, ".csv");
		if (csvFile == null)
			L.error("could not create csv file. it will not be available");
		return csvFile;

	}

	/**
	 * Initialize an instance of CSV writer for the temporary file to be used in order to
	 * store CSV data
	 * 
	 * @return the instance of CSV writer or null
	 */
	public CSVWriter initTempCSVFile() {
		CSVWriter csvWriter = CSVWriter.open(csvFile);
		// CSV fields are separated by ";".
		if (csvWriter != null)
			csvWriter.setSeparator(";");
		return csvWriter;
	}

	/**
	 * creates a new file in the given folder relative to the temporary folder; characters
	 * not allowed in file names are replaced in prefix and suffix
	 * 
	 * @return the new file or null
	 */
	protected static File createTempFile(String relativePath, String prefix, String suffix) {
		// Under OSGi the workspace temporary folder is used, otherwise java.io.tmpdir;
		// relativePath becomes a subfolder, created when missing. If it cannot be created,
		// createTempFile throws IOException, which is logged, and null is returned.
		String temp = ServiceUtils.isOsgi()
			? com.ez.workspace.preferences.Utils.getTemporaryFolder()
			: System.getProperty("java.io.tmpdir");
		if (temp != null) {
			File tempFile = null;
			File tempFolder = new File(temp + (relativePath != null
				? File.separator + relativePath : ""));
			tempFolder.mkdirs();
			// Example: "Q1: a/b" becomes "Q1_ a_b". File.createTempFile needs a prefix of at least
			// three characters and throws IllegalArgumentException otherwise.
			String p = prefix == null ? "" : prefix.replaceAll("[:\\\\/*?|<>]", "_");
			String s = suffix == null ? "" : suffix.replaceAll("[:\\\\/*?|<>]", "_");
			try {
				tempFile = File.createTempFile(p, s, tempFolder);
			} catch (IOException | IllegalArgumentException e1) {
				L.error("could not create temporary file in folder: {}", tempFolder, e1);
			}
			return tempFile;
		}
		return null;
	}

	protected void writeCSVHeader(CSVWriter csvWriter, String reportTitle) {
		if (reportTitle == null || reportTitle.isEmpty())
			reportTitle = (String) parameters.get("report.title");
		csvWriter.writeLine(reportTitle == null ? "" : reportTitle);
		// Example of the formatted date: "2019/03/05 07:08".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd' 'HH:mm");

		csvWriter.writeLine(Messages.getString(AbstractReportBuilder.class, "csv.header.date",
			new Object[] { sdf.format(new Date()) }));
		csvWriter.writeLine(Messages.getString(AbstractReportBuilder.class, "csv.header.project",
			new String[] { project }));
		// empty line
		csvWriter.writeLine("");
	}

	/**
	 * puts in the report parameters the data source listing the inputs of the report,
	 * grouped by application, when the appendix is shown
	 */
	protected void buildInputs4Appendix(Set<? extends BaseResourceInput> prgList) {
		// apps is not cleared here; the groups collected below are added to what apps already
		// holds.
		Boolean val = (Boolean) getReportModel().getProperty("show appendix");
		if (val != null && val) {
			ElementGroupInfo ds = new ElementGroupInfo("");
			DSFactory factory = new DSFactory();
			SC3DataSource elemDS = null;
			List<ObjectForSubreport> objList = null;
			ObjectForSubreport obj = null;
			Object selectedApps = report.getProperty("filtered by app");
			if (isMultiApp() && selectedApps != null && (boolean) selectedApps) {
				collectData4AppendixonMultiApp(prgList);

			}
			else {
				// Without application filtering all inputs go into the single group "ez_no_app",
				// whose subreport gets no title.
				collectData4AppendixWhenNoApp(prgList, "ez_no_app");
			}
			List<String> temp = new ArrayList<>(apps.keySet());
			Collections.sort(temp, String.CASE_INSENSITIVE_ORDER);
			// using temp ordered list ...
			String prgName;
			for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
				checkStop();
				String appName = (String) iterator.next();

				elemDS = new SC3DataSource();
				elemDS.setLayout(4);

				objList = new ArrayList<>();

				elemDS.setList(objList);

				ds.addDataSource(elemDS);

				if (!"ez_no_app".equals(appName)) {
					elemDS.setTitle(appName);
				}
				ApplicationInputNoGUI app = apps.get(appName);
				Set<String> progs = app.getPrograms();
				if (progs != null) {
					for (Iterator it2 = progs.iterator(); it2.hasNext();) {
						prgName = (String) it2.next();
						String[] results = new String[] { "", prgName };
						obj = factory.createObj(DSFactory.LIST_VALUE_OBJECT, results, "");
						objList.add(obj);
					}
				}
				else {
					// no programs => the application is empty => the subreport
					// shall contain no details either
					obj = factory.createObj(DSFactory.LIST_VALUE_OBJECT,
						new String[] { "", "" }, "");
					objList.add(obj);
				}
			}
			parameters.put("inputs4Appendix", ds);
			Utils.putSubreportStream("reports/subBase.jasper", "inputs4appendixTemplate",
				parameters);
		}
	}

	protected void collectData4AppendixWhenNoApp(Set<? extends BaseResourceInput> prgList,
		String groupName) {
		String prgName;
		ApplicationInputNoGUI app = new ApplicationInputNoGUI("", "");
		if (groupName != null) {
			apps.put(groupName, app);
		}

		for (Iterator<? extends BaseResourceInput> iterator = prgList.iterator(); iterator.hasNext();) {
			checkStop();
			BaseResourceInput inpt = iterator.next();

			prgName = inpt.getListableName();

			prgName =
				ReportsUtils.stripNonValidXMLCharacters(prgName, true);
			app.addProgram(prgName);

		}
	}

	protected void collectData4AppendixonMultiApp(Set<? extends BaseResourceInput> inptList) {
		MultiAppInputNoGUI prg;
		String noAppStr = "NO_APP";

		for (Iterator iterator = inptList.iterator(); iterator.hasNext();) {
			prg = (MultiAppInputNoGUI) iterator.next();
			if (prg.getApplications() != null && !prg.getApplications().isEmpty()) {
				for (Iterator iterator2 = prg.getApplications().iterator(); iterator2.hasNext();) {
					String appName = (String) iterator2.next();

					ApplicationInputNoGUI app = apps.get(appName);
					if (app == null) {
						// first occurence of the app
						app = new ApplicationInputNoGUI(appName, "");
						apps.put(appName, app);
					}
					app.addProgram(prg.getName());
				}
			}
			else {
				// no applications
				ApplicationInputNoGUI app = apps.get(noAppStr);
				if (app == null) {
					// first occurence of "No Applicaton"
					app = new ApplicationInputNoGUI(noAppStr, "");
					apps.put(noAppStr, app);
				}
				app.addProgram(prg.getName());
			}
		}
		addEmptyApplications();
		setApplicationName(apps.keySet());
	}
}
