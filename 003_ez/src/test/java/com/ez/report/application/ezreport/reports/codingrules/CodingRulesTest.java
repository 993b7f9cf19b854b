/*
 * Exercises the COBOL coding-rule helpers on the ReportTestEnv project. resolveRules sorts rules
 * into a report list and a CSV list. Datasource walks the report rules as nested Jasper data
 * sources: rule, then program, then lines, plus a summary. exportInCSV writes one file per working
 * query and returns the failing rules. replaceKeys fills placeholders. One connection stays open
 * on the project for all tests, and it is closed and released before the environment stops.
 */
package com.ez.report.application.ezreport.reports.codingrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.codingrules.RuleInput;
import com.ez.codingrules.RuleParameter;
import com.ez.codingrules.cobol.CobolRule;
import com.ez.common.model.LogMessage;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.report.application.ReportTestEnv;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The coding rules on the test project: the report data source of the source based rules, the CSV
 * export of the others, and the filling of rule queries.
 */
public class CodingRulesTest {

	/** the lines of the statements of a kind: ProgramID, name, path, path type, line, include */
	private static final String LINES = "select o.ProgID, p.ProgramName, pa.PathStr, '1', o.StartRow, cast(null as varchar(10)) "
			+ "from OccurrencesStmt o join Programs p on p.ProgramID = o.ProgID join Paths pa on pa.PathID = o.PathID "
			+ "join Statements s on s.StatementType = o.StatementType where s.Description = '{verb}' order by 2, 5";

	/**
	 * Taken from the manager after ReportTestEnv.start initialized it, and opened on PRJ so the
	 * rule queries can run; stop closes and releases it before the server goes down.
	 */
	private static EZSourceConnection conn;

	@BeforeClass
	public static void start() throws Exception {
		ReportTestEnv.start();
		conn = EZSourceConnectionManager.getCurrent();
		conn.openProject(ReportTestEnv.PROJECT);
	}

	@AfterClass
	public static void stop() {
		conn.closeProject();
		EZSourceConnectionManager.release(conn);
		ReportTestEnv.stop();
	}

	/**
	 * A data source looks fields up through a JRField, so a design field carrying just the name is
	 * used to read by name.
	 */
	private static Object field(JRDataSource ds, String name) throws JRException {
		JRDesignField f = new JRDesignField();
		f.setName(name);
		return ds.getFieldValue(f);
	}

	@Test
	public void reportDataSourceListsTheLinesBreakingEachRuleAndSumsThem() throws Exception {
		// The last argument is the weight: IF breaks 3 times and sums to 6 with weight 2, and MOVE
		// breaks 3 times and sums to 3 with weight 1, as the summary rows confirm.
		CobolRule ifs = new CobolRule("No IF", "IF is not allowed", LINES, true, false, 2);
		ifs.getParameters().put("verb", new RuleParameter("verb", "IF"));
		CobolRule moves = new CobolRule("No MOVE", "MOVE is not allowed", LINES, true, false, 1);
		moves.getParameters().put("verb", new RuleParameter("verb", "MOVE"));
		List<CobolRule> report = new ArrayList<>();
		List<CobolRule> csv = new ArrayList<>();
		// With both rules flagged for the report, resolveRules returns false here and puts both
		// into the report list, leaving csv empty.
		assertFalse(RuleBasedUtils.resolveRules(Arrays.asList(ifs, moves), report, csv, new HashMap<>()));
		assertEquals(2, report.size());

		Queue<LogMessage> messages = new LinkedList<>();
		// Program IDs 1 and 2 limit the lines to A and B, so C's MOVE is left out of the counts.
		Datasource ds = new Datasource(report, Arrays.asList(1, 2), false, new NullProgressMonitor(), messages);
		assertTrue(ds.next());
		assertEquals("No IF", field(ds, "ruleName"));
		JRDataSource details = (JRDataSource) field(ds, "detailsDataSource");
		assertTrue(details.next());
		assertEquals("SRC\\A.cbl", field(details, "prgPath"));
		JRDataSource lines = (JRDataSource) field(details, "linesDS");
		assertTrue(lines.next());
		// A's first IF is at row 10, and its hyperlink joins path, path type '1' and row with
		// commas.
		assertEquals("10", field(lines, "col1Value"));
		assertEquals("SRC\\A.cbl,1,10", ((List<?>) field(lines, "hyperlinks")).get(0));
		assertTrue(ds.next());
		assertEquals("No MOVE", field(ds, "ruleName"));
		assertFalse(ds.next());

		// rules summary: IF 3 times (weight 2), MOVE 3 times in A and B (weight 1), program C not asked for
		JRDataSource summary = ds.getSummaryElement();
		assertTrue(summary.next());
		JRDataSource rules = (JRDataSource) field(summary, "subreportDataSource");
		List<String> rows = new ArrayList<>();
		while (rules.next()) {
			rows.add(field(rules, "leftField") + ";" + field(rules, "middleField") + ";" + field(rules, "rightField"));
		}
		// Each row is rule name;count;count times weight. IF occurs twice in A and once in B, and
		// so does MOVE.
		assertEquals(Arrays.asList("No IF;3;6", "No MOVE;3;3"), rows);
		assertTrue(messages.isEmpty());
	}

	@Test
	public void otherRulesAreExportedAsCsvAndFailingOnesReported() throws Exception {
		// #{PGMS} is filled from the selectionPGMS input, here program IDs 1 and 3, so the
		// exported file holds A and C.
		CobolRule named = new CobolRule("Programs", "Chosen programs", "select ProgramName from Programs where ProgramID in "
				+ "(select id from #{PGMS}) order by 1", false, true, null);
		named.getInputs().put("PGMS", new RuleInput("PGMS", "Programs", null, true));
		CobolRule broken = new CobolRule("Broken", "A wrong query", "select * from NoSuchTable", false, true, null);
		Map<String, Object> inputs = new HashMap<>();
		inputs.put("selectionPGMS", Arrays.asList(new CSInput("1"), new CSInput("3")));
		File out = Files.createTempDirectory("csv").toFile();
		inputs.put("csvOutFolder", out.getPath());
		List<CobolRule> report = new ArrayList<>();
		List<CobolRule> csv = new ArrayList<>();
		RuleBasedUtils.resolveRules(Arrays.asList(named, broken), report, csv, inputs);
		assertEquals(2, csv.size());

		Queue<LogMessage> messages = new LinkedList<>();
		// The rule whose query fails comes back as the only failed rule with one logged message,
		// and only the working rule leaves a file named after project and rule.
		List<CobolRule> failed = RuleBasedUtils.exportInCSV(csv, null, new NullProgressMonitor(), inputs, "PRJ", messages);
		assertEquals(Collections.singletonList(broken), failed);
		assertEquals(1, messages.size());
		File[] files = out.listFiles((d, n) -> n.startsWith("PRJ_Programs_") && n.endsWith(".csv"));
		assertEquals(1, files.length);
		assertEquals(Arrays.asList("A", "C"), Files.readAllLines(files[0].toPath()));
	}

	@Test
	public void placeholdersTakeTheirValueElseTheirDefault() {
		Map<String, String> keys = new HashMap<>();
		keys.put("b", "x");
		// {a:5} has no key and takes its default 5, {b} takes its value x, and {c}, having
		// neither, becomes empty.
		assertEquals("5 and x and ", RuleBasedUtils.replaceKeys("{a:5} and {b} and {c}", keys));
	}
}
