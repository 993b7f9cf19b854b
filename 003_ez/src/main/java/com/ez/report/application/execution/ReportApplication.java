/*
 * Runs one report without a user interface, from an application launch. start turns the launch
 * arguments into a key map and calls run between BridgeConfigurator.init and release, then prints
 * the collected messages, the written files and the status. run opens the project, takes every
 * available program as input and executes the builder; the builder's finish listener calls export,
 * which writes the PDF and the extra files. Results come back through the shared files list and
 * the one-element status array, because the anonymous listener can only capture effectively final
 * locals.
 */
package com.ez.report.application.execution;

import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.reports.AbstractBuilder;
import com.ez.report.application.reports.AbstractReportBuilder;
import com.ez.report.application.reports.BuilderFinishAdapter;
import com.ez.report.application.utils.Utils;
import com.ez.report.generation.common.GenerationStatus;
import com.ez.report.generation.common.ui.ReportExportProvider;
import com.ez.workspace.BridgeConfigurator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The batch run of a report (application com.ez.mainframe.reports.core.batch). Its arguments are
 * key=value under the keys of {@link ExecutionConstants}: report_indicator, project_name and
 * reportsOutFolder, optionally report_name (the name of the files) and settings_file. The report
 * of all the programs of the project goes to reportsOutFolder as PDF, with the builder's extra
 * files; output_files and output_status are printed.
 */
public class ReportApplication implements IApplication {

	private static final Logger L = LoggerFactory.getLogger(ReportApplication.class);

	/** the programs of the project that the reports count as available */
	private static final String PROGRAMS_QUERY = "SELECT AliasName, ProgramTypeID, Programs.ProgramID "
			+ Utils.AVAILABLE_PROGRAMS;

	@Override
	public Object start(IApplicationContext context) {
		// Only the first '=' splits an argument, so settings_file=a=b gives the value a=b. An
		// argument with no '=', or one that starts with '=' (eq is 0), is dropped. A repeated key
		// keeps its last value.
		Map<String, String> args = new HashMap<String, String>();
		for (String arg : (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS)) {
			int eq = arg.indexOf('=');
			if (eq > 0) {
				args.put(arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		Queue<LogMessage> messages = new LinkedList<LogMessage>();
		Map<String, Object> output;
		// release sits in finally so that it runs even when run throws something it does not
		// catch.
		BridgeConfigurator.init();
		try {
			output = run(args, new NullProgressMonitor(), messages);
		} finally {
			BridgeConfigurator.release();
		}
		for (LogMessage message : messages) {
			System.out.println(message);
		}
		System.out.println(ExecutionConstants.OUTPUT_FILES + "=" + output.get(ExecutionConstants.OUTPUT_FILES));
		System.out.println(ExecutionConstants.OUTPUT_STATUS + "=" + output.get(ExecutionConstants.OUTPUT_STATUS));
		// The exit code is EXIT_OK only for GenerationStatus.OK. Any other status gives 1,
		// including ERROR, which remains when the listener never ran.
		return output.get(ExecutionConstants.OUTPUT_STATUS) == GenerationStatus.OK ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}

	/**
	 * Builds the report named by the arguments in batch, on all the programs of the project.
	 * 
	 * @return output_files (the paths written) and output_status (a GenerationStatus)
	 */
	public static Map<String, Object> run(Map<String, String> args, IProgressMonitor monitor,
			Queue<LogMessage> messages) {
		final List<String> files = new ArrayList<String>();
		// The status starts as ERROR, so it stays ERROR if the project does not open, the builder
		// throws, or the listener is never called. It is a one-element array so that the listener
		// can write to it.
		final GenerationStatus[] status = { GenerationStatus.ERROR };
		final String folder = args.get(ExecutionConstants.EXPORTPATH_KEY);
		final String fileName = args.get(ExecutionConstants.REPORTNAME_KEY);
		String project = args.get(ExecutionConstants.PROJECTNAME_KEY);
		String settings = args.get(ExecutionConstants.SETTINGSFILE_KEY);
		try {
			// If the project does not open, nothing is built and the output is an empty file list
			// with ERROR. The test expects openProject to add one message for a missing project.
			if (Utils.openProject(project, monitor, messages)) {
				// the cover page, logo and swap folder of the report preferences; their plug-in
				// registers the reports that getBuilder finds
				Map<String, Object> inputs = new HashMap<String, Object>();
				com.ez.report.generation.common.ui.utils.Utils.addParametersFromPreferences(inputs);
				// The cast throws ClassCastException if the indicator names a builder of another
				// kind. The catch below turns that into a logged error, and the status stays
				// ERROR.
				final AbstractReportBuilder builder = (AbstractReportBuilder) AbstractBuilder.getBuilder(fileName,
						settings, args.get(ExecutionConstants.REPORTINDICATOR_KEY), project);
				// The same list is both the selected and the available resources, so the report
				// covers every program the query returns.
				List<ProgramInputNoGUI> programs = programs(project, monitor);
				inputs.put(ExecutionConstants.SELECTED_RESOURCES_KEY, programs);
				inputs.put("available resources", programs);
				// settings_file is optional. Without it, no settings entry goes into the inputs.
				if (settings != null) {
					inputs.put("settings", com.ez.mainframe.data.utils.Utils.readSettings(new File(settings)));
				}
				builder.setInputs(inputs);
				builder.setRunInBatch(true);
				// The listener must be in place before execute runs. On success, the status
				// becomes the result of export; otherwise the build's own status is kept.
				builder.setFinishListener(new BuilderFinishAdapter() {
					@Override
					public void reportFinished(AbstractReport model, JasperPrint print, boolean exportToPDF,
							GenerationStatus err) {
						status[0] = err.isOK() ? export(builder, model, print, folder, fileName, files) : err;
					}
				});
				try {
					builder.execute(monitor);
					// Messages are collected only when execute returns normally, but dispose runs
					// either way.
					messages.addAll(builder.getMessages());
				} finally {
					builder.dispose();
				}
			}
		} catch (Exception e) {
			// The exception is passed after the two placeholder values, so SLF4J logs it as the
			// throwable, with its stack trace.
			L.error("report {} of project {} not made", args.get(ExecutionConstants.REPORTINDICATOR_KEY), project, e);
			messages.add(new LogMessage(e.getMessage(), IStatus.ERROR, Utils.PLUGIN_ID, null));
		}
		// run always returns both keys, even after a failure, because start reads both of them.
		Map<String, Object> output = new HashMap<String, Object>();
		output.put(ExecutionConstants.OUTPUT_FILES, files);
		output.put(ExecutionConstants.OUTPUT_STATUS, status[0]);
		return output;
	}

	private static List<ProgramInputNoGUI> programs(String project, IProgressMonitor monitor) throws Exception {
		final List<ProgramInputNoGUI> programs = new ArrayList<ProgramInputNoGUI>();
		IMFProjectHandler handler = ServiceUtils.getService(IMFConnectionService.class).getProjectHandler(project);
		// The query runs inside executeWithLock with a shared lock on the project.
		handler.executeWithLock(handler, (conn, m) -> {
			String[][] rows = conn.executeSQL(PROGRAMS_QUERY);
			// A null result counts as no rows and gives an empty program list. Each row is {alias
			// name, program type id, program id}, and the id is passed in two constructor
			// arguments.
			for (String[] row : rows == null ? new String[0][] : rows) {
				// The values are trimmed because Integer.valueOf rejects surrounding spaces.
				Integer id = Integer.valueOf(row[2].trim());
				programs.add(new ProgramInputNoGUI(row[0].trim(), Integer.valueOf(row[1].trim()), id, id, null));
			}
		}, LockType.Shared, monitor);
		return programs;
	}

	/**
	 * Writes the report as PDF through the export provider, and the builder's extra files beside it
	 * under the same name.
	 */
	private static GenerationStatus export(AbstractReportBuilder builder, AbstractReport model, JasperPrint print,
			String folder, String fileName, List<String> files) {
		// report_name takes priority; without it, the name comes from the model. Either way,
		// getLegalFileNameFor gives the base name used for the PDF and for each extra file.
		String name = builder.getLegalFileNameFor(fileName != null ? fileName : AbstractReport.generateName(model));
		// Any missing parent folders are created. The result of mkdirs is not checked.
		new File(folder).mkdirs();
		ReportExportProvider provider = new ReportExportProvider(true, false, false);
		provider.setDocument(print);
		provider.setFilePath(folder);
		provider.setFileName(name);
		// The status of the PDF export is the starting result. A failed copy of an extra file can
		// turn it into ERROR, but nothing turns a failed export back into OK.
		GenerationStatus status = provider.showResults(new NullProgressMonitor());
		if (provider.getOutputFiles() != null) {
			files.addAll(provider.getOutputFiles());
		}
		File pdf = new File(folder, name + ".pdf");
		for (List<String> extra : builder.getExtraFilesToExport().values()) {
			for (String source : extra) {
				// Each extra file keeps its own extension, taken from the last dot of its source.
				// With name Cyclo1 and source /tmp/x/graph.svg, exported is Cyclo1.svg.
				String exported = name + source.substring(source.lastIndexOf('.'));
				try {
					com.ez.report.generation.common.utils.Utils.exportFile(exported, pdf, source);
					files.add(new File(folder, exported).getPath());
				} catch (Exception e) {
					// A failed copy is logged and sets ERROR, but the loop goes on with the
					// remaining files.
					L.error("{} not copied to {}", source, folder, e);
					status = GenerationStatus.ERROR;
				}
			}
		}
		return status;
	}
}
