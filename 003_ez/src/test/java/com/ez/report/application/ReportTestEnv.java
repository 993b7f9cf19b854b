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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * A mainframe project for the report tests: the stand-in server on 127.0.0.1 with project PRJ, whose
 * repository holds programs A (3 decisions), B (1) and C (none), their statements and references,
 * the calls, transactions and procedures, and the stored procedures of the reports (Java routines
 * below). The connection service of the program is registered as the OSGi service the builders look
 * up, and the reports as the plug-in registers them.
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
		System.setProperty("hsqldb.method_class_names", ReportTestEnv.class.getName() + ".*");
		dir = Files.createTempDirectory("reports").toFile();
		server = new BridgeServer(dir, "127.0.0.1", 0, 0);
		server.start();
		server.createProject(PROJECT, "MVS", 2);
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		EZSourceConnection c = EZSourceConnectionManager.getFactory().createConnection();
		c.openProject(PROJECT);
		for (String sql : new String[] {
				"create table Programs (ProgramID int, ProgramName varchar(50), ProgramTypeID int, OccurID int, Ancestor int)",
				"create table ProgramAliases (ProgramId int, AliasName varchar(50), AliasType int)",
				"create table Statements (StatementType int, Description varchar(50))",
				"create table OccurrencesStmt (OccurID int, ProgID int, StatementType int, PathID int, StartRow int)",
				"create table StatementReference (OccurID int, ResourceID int, ResourceType int)",
				"create table ProgramCalls (CallerID int, CalleeID int)",
				"create table Transactions (TranName varchar(8), ProgramID int, EnvType int, Region varchar(20), Used int)",
				"create table Procedures (ProgramID int, ProcName varchar(30), Path varchar(100), IncludeName varchar(30), Line int, StmtsNo int, IsExit int, Used int)",
				"create table Paths (PathID int, PathStr varchar(100))" }) {
			c.executeUpdate(sql);
		}
		c.executeInsert("insert into Programs values (1, 'A', 1, 1, 0), (2, 'B', 1, 2, 0), (3, 'C', 1, 3, 0)");
		c.executeInsert("insert into ProgramAliases values (1, 'A', 0), (2, 'B', 0), (3, 'C', 0)");
		c.executeInsert("insert into Statements values (1, 'IF'), (3, 'WHEN'), (6, 'CALL'), (10, 'MOVE')");
		// A: IF, IF, WHEN, MOVE x2, CALL; B: IF, MOVE; C: MOVE
		c.executeInsert("insert into OccurrencesStmt values (1, 1, 1, 1, 10), (2, 1, 1, 1, 12), (3, 1, 3, 1, 14), (4, 1, 10, 1, 16), "
				+ "(5, 1, 10, 1, 17), (6, 1, 6, 1, 18), (7, 2, 1, 2, 5), (8, 2, 10, 2, 6), (9, 3, 10, 3, 3)");
		// A references resources 100, 100, 101; B 100; C none
		c.executeInsert("insert into StatementReference values (4, 100, 1), (5, 100, 1), (6, 101, 2), (8, 100, 1)");
		c.executeInsert("insert into Paths values (1, 'SRC\\A.cbl'), (2, 'SRC\\B.cbl'), (3, 'SRC\\C.cbl')");
		// A calls B; nobody calls A or C
		c.executeInsert("insert into ProgramCalls values (1, 2)");
		c.executeInsert("insert into Transactions values ('TRC', 3, 14, 'CICSA', 0), ('TRA', 1, 14, '', 1)");
		c.executeInsert("insert into Procedures values (1, 'P-UNUSED', 'SRC\\A.cbl', null, 40, 3, 0, 0), "
				+ "(1, 'P-EXIT', 'SRC\\A.cbl', null, 50, 1, 1, 0), (2, 'P-USED', 'SRC\\B.cbl', null, 9, 2, 0, 1)");
		for (String[] p : new String[][] { { "EZViewer_Heuristic", "", "heuristic" },
				{ "EZReports_UnusedProgramsReport", "", "unusedPrograms" },
				{ "EZReports_UnusedProgramsReport_Selective", "", "unusedProgramsSelective" },
				{ "EZReports_UnusedPrograms_MappedTran", "", "unusedTransactions" },
				{ "EZReports_UnusedPrograms_MappedTran_Selective", "", "unusedTransactionsSelective" },
				{ "EZReports_UnusedProceduresReport_Cobol", "in flt varchar(1)", "unusedProcedures" },
				{ "EZReports_UnusedProceduresReport_Cobol_Selective", "in flt varchar(1)", "unusedProceduresSelective" },
				{ "EZReports_UnusedProceduresReport", "", "noProcedures" },
				{ "EZReports_UnusedProceduresReport_Selective", "", "noProcedures" } }) {
			c.executeUpdate("create procedure " + p[0] + "(" + p[1] + ") reads sql data dynamic result sets 1 "
					+ "language java external name 'CLASSPATH:" + ReportTestEnv.class.getName() + "." + p[2] + "'");
		}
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

	// ---- the stored procedures of the project repository (program ids in the numeric parameters table)

	private static final String IDS = " in (select id from session.numeric_param_temp)";

	public static void heuristic(Connection c, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery("select ProgID, StatementType, count(OccurID) from OccurrencesStmt where ProgID"
				+ IDS + " group by ProgID, StatementType");
	}

	private static final String UNUSED = "select ProgramName, cast(null as varchar(10)), ProgramTypeID, ProgramID from Programs "
			+ "where ProgramID not in (select CalleeID from ProgramCalls)";

	public static void unusedPrograms(Connection c, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(UNUSED + " order by ProgramName");
	}

	public static void unusedProgramsSelective(Connection c, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(UNUSED + " and ProgramID" + IDS + " order by ProgramName");
	}

	private static final String TRAN = "select p.ProgramName, cast(null as varchar(10)), p.ProgramTypeID, p.ProgramID, t.TranName, t.EnvType, t.Region "
			+ "from Transactions t join Programs p on p.ProgramID = t.ProgramID where t.Used = 0";

	public static void unusedTransactions(Connection c, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(TRAN);
	}

	public static void unusedTransactionsSelective(Connection c, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(TRAN + " and p.ProgramID" + IDS);
	}

	private static String procedures(String filter) {
		return "select p.ProgramName, r.ProcName, r.Path, r.IncludeName, r.Line, r.StmtsNo, p.ProgramID from Procedures r "
				+ "join Programs p on p.ProgramID = r.ProgramID where r.Used = 0" + ("0".equals(filter) ? " and r.IsExit = 0" : "");
	}

	public static void unusedProcedures(Connection c, String filter, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(procedures(filter) + " order by p.ProgramName, r.ProcName");
	}

	public static void unusedProceduresSelective(Connection c, String filter, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(procedures(filter) + " and p.ProgramID" + IDS + " order by p.ProgramName, r.ProcName");
	}

	public static void noProcedures(Connection c, ResultSet[] out) throws SQLException {
		out[0] = c.createStatement().executeQuery(procedures("1") + " and 1 = 0");
	}
}
