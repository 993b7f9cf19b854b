package com.ez.report.application;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProgramInputNoGUI;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;
import com.ez.report.application.reports.AbstractBuilder;
import com.ez.report.generation.common.ReportsRepository;
import com.ez.report.generation.common.model.ReportInformation;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


/**
 * A mainframe project for the report tests: the stand-in server on 127.0.0.1 with project PRJ, whose
 * repository holds programs A (3 decisions), B (1) and C (none), their statements and references,
 * the calls, transactions and procedures. The connection service of the program is registered as
 * the OSGi service the builders look up, and the reports as the plug-in registers them.
 */
public class ReportTestEnv {

	public static final String PROJECT = "PRJ";

	private static BridgeServer server;
	public static File dir;

	public static final ProgramInputNoGUI A = new ProgramInputNoGUI("A", 1, 1, 1, null);
	public static final ProgramInputNoGUI B = new ProgramInputNoGUI("B", 1, 2, 2, null);
	public static final ProgramInputNoGUI C = new ProgramInputNoGUI("C", 1, 3, 3, null);

	private static MFConnectionServiceImpl service;

	public static synchronized void start() throws Exception {
		dir = Files.createTempDirectory("reports").toFile();
		server = new BridgeServer(dir, "127.0.0.1", 0, 0);
		server.start();
		server.createProject(PROJECT, "MVS", 2);
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		EZSourceConnection c = EZSourceConnectionManager.getFactory().createConnection();
		c.openProject(PROJECT);
		c.executeInsert("insert into Paths values (1, 'SRC\\A.cbl'), (2, 'SRC\\B.cbl'), (3, 'SRC\\C.cbl')");
		c.executeInsert("insert into Occurrences (OccurID, PathID, StartRow) values (1, 1, 1), (2, 2, 1), (3, 3, 1), "
				+ "(11, 1, 40), (12, 1, 50), (13, 2, 9)");
		c.executeInsert("insert into Programs values (1, 'A', 1, 1, null), (2, 'B', 1, 2, null), (3, 'C', 1, 3, null)");
		c.executeInsert("insert into ProgramAliases values (1, 'A', 0), (2, 'B', 0), (3, 'C', 0)");
		c.executeInsert("insert into Statements values (1, 'IF'), (3, 'WHEN'), (6, 'CALL'), (10, 'MOVE')");
		// A: IF, IF, WHEN, MOVE x2, CALL; B: IF, MOVE; C: MOVE
		c.executeInsert("insert into OccurrencesStmt (OccurID, ProgID, StatementType, PathID, StartRow) values (1, 1, 1, 1, 10), "
				+ "(2, 1, 1, 1, 12), (3, 1, 3, 1, 14), (4, 1, 10, 1, 16), (5, 1, 10, 1, 17), (6, 1, 6, 1, 18), (7, 2, 1, 2, 5), "
				+ "(8, 2, 10, 2, 6), (9, 3, 10, 3, 3)");
		// A refers to resource 100, starts transaction TRA (also id 100) and calls B; B performs P-USED (id 100);
		// C refers to nothing
		c.executeInsert("insert into StatementReference (OccurID, ResourceID, ResourceType) values (4, 100, 1), (5, 100, 14), "
				+ "(6, 2, 5), (8, 100, 11)");
		c.executeInsert("insert into Transactions values (1, 'TRC', 3, 'CICSA'), (100, 'TRA', 1, '')");
		// A's procedures P-UNUSED and the exit paragraph P-EXIT are performed by no statement
		c.executeInsert("insert into Procedures values (1, 1, 'P-UNUSED', 11, 3, 0), (2, 1, 'P-EXIT', 12, 1, 1), "
				+ "(100, 2, 'P-USED', 13, 2, 0)");
		// and P-COPY, unused too, lies in A's copybook CPY1
		c.executeInsert("insert into Paths values (4, 'SRC\\CPY1.cpy')");
		c.executeInsert("insert into Occurrences (OccurID, PathID, StartRow) values (14, 4, 1), (15, 4, 7)");
		c.executeInsert("insert into Resources (ResourceID, Name, ResourceType, OccurID) values (200, 'CPY1', 13, 14)");
		c.executeInsert("insert into Procedures values (3, 1, 'P-COPY', 15, 2, 0)");
		c.closeProject();
		service = new MFConnectionServiceImpl();
		TestServices.register(IMFConnectionService.class, service);
		TestServices.register(IMFProjectsService.class, TestServices.proxy(IMFProjectsService.class,
				(p, m, a) -> m.getName().equals("checkProject") ? ProjectState.OK : null));
		String pkg = "com.ez.report.application.ezreport.reports.";
		register(50, pkg + "cyclomatic.CyclomaticReportBuilder", pkg + "cyclomatic.CyclomaticComplexityReport");
		register(51, pkg + "maintainabilityIndex.MaintainabilityIdxReportBuilder", pkg + "maintainabilityIndex.MaintainabilityIdxReport");
		register(5, pkg + "weight.WeightReportBuilder", pkg + "weight.WeightReport");
		register(4, pkg + "halstead.HalsteadReportBuilder", pkg + "halstead.HalsteadReport");
		register(16, pkg + "deadCode.unusedPrgs.UnusedPrgsReportBuilder", pkg + "deadCode.unusedPrgs.UnusedPrgsReport");
		register(17, pkg + "deadCode.unusedProcInPrgs.UnusedProcInPrgsReportBuilder", pkg + "deadCode.unusedProcInPrgs.UnusedProcInPrgsReport");
	}

	/** Ends what {@link #start()} began, so the next tests find no server, connection or service. */
	public static synchronized void stop() {
		TestServices.clear();
		service.shutdown();
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	private static void register(int id, String builder, String model) {
		ReportInformation info = new ReportInformation();
		info.setReportID(String.valueOf(id));
		info.setReportName("report " + id);
		info.setBuilderClassName(builder);
		info.setReportClassName(model);
		ReportsRepository.addReportInformation(id, info);
	}

	/** The inputs of a report on the given programs, with its appendix. */
	public static Map<String, Object> inputs(ProgramInputNoGUI... programs) {
		Map<String, Object> inputs = new HashMap<>();
		inputs.put("selected resources", new ArrayList<>(Arrays.asList(programs)));
		inputs.put("show summary only", Boolean.FALSE);
		inputs.put("show appendix", Boolean.TRUE);
		inputs.put("showInputDetails", Boolean.TRUE);
		inputs.put("swap_folder", dir.getAbsolutePath());
		return inputs;
	}

	/** Makes the builder of the report as the program does, with the inputs. */
	public static AbstractBuilder builder(String indicator, Map<String, Object> inputs) {
		AbstractBuilder builder = AbstractBuilder.getBuilder("report", "default", indicator, PROJECT);
		builder.setInputs(inputs);
		return builder;
	}
}
