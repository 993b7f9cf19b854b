/*
 * Exercises the usage analyses end to end. It covers descriptor actions that turn inputs into
 * filter state, input acceptance by each analysis filter, filter entry display and limit
 * validation, stored-procedure fragments of descriptors, and results trees built from a live
 * project repository. The last test starts a local bridge server, creates a project, and inserts
 * programs, statements, references and a variable. It then runs the Natural program and Natural
 * variable procedures through usage and builds trees from the rows they return. Preference values
 * changed by one test live in a shared store, so the limit test restores them.
 */
package com.ez.analysis.mainframe.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.mainframe.db.FormatInfo;
import com.ez.analysis.mainframe.db.Recordset;
import com.ez.analysis.mainframe.db.RowHeaderInfo;
import com.ez.analysis.mainframe.usage.adapters.DatabaseMetadata;
import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageDescriptorAdapter;
import com.ez.analysis.mainframe.usage.idms.IDMSAnalysisFilter;
import com.ez.analysis.mainframe.usage.imsdb.logical.IMSDBLogicalUsageAnalysis;
import com.ez.analysis.mainframe.usage.imsdb.logical.IMSDBLogicalUsageAnalysisFilter;
import com.ez.analysis.mainframe.usage.imsdb.logical.IMSDBLogicalUsageDescriptor;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.model.GroupFilterEntry;
import com.ez.analysis.mainframe.usage.model.ResultElement;
import com.ez.analysis.mainframe.usage.model.validation.IntRangePreferenceValidator;
import com.ez.analysis.mainframe.usage.natural.NaturalDescriptor;
import com.ez.analysis.mainframe.usage.natural.NaturalDescriptorFactory;
import com.ez.analysis.mainframe.usage.natural.NaturalFilter;
import com.ez.analysis.mainframe.usage.natural.NaturalUsageAnalysis;
import com.ez.analysis.mainframe.usage.naturalvar.NaturalVarAnalysisFilter;
import com.ez.analysis.mainframe.usage.naturalvar.NaturalVarDescriptor;
import com.ez.analysis.mainframe.usage.naturalvar.NaturalVarUsageAnalysis;
import com.ez.analysis.mainframe.usage.pl1var.PL1VarAnalysisFilter;
import com.ez.analysis.mainframe.usage.pl1var.PL1VarDescriptor;
import com.ez.analysis.mainframe.usage.pl1var.PL1VarUsageAnalysis;
import com.ez.analysis.mainframe.usage.preferences.PreferencesUtils;
import com.ez.analysis.mainframe.usage.programs.BasicProgramDescriptor;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.ezdao.api.NonBlockingOperationHandle;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceIDMSRecord;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBField;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDBSegment;
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.internal.analysis.config.inputs.EZSourceVariable;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.results.ResultElementType;
import com.ez.mainframe.data.utils.IMSDBAccessType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The usage analyses: descriptors, their filters and states, the input filters, and the results
 * tree built from the usage that the procedure of the analysis finds in a project repository.
 */
public class UsageAnalysesTest {

	/**
	 * Marks the input as a program only through its EZSourceProgramIDSg segment, the same check
	 * Utils.getElementType falls back to when no more specific input type matches.
	 */
	private static EZObjectType program(String name, int type) {
		EZObjectType input = new EZObjectType();
		input.setName(name);
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZSourceProgramIDSg(name, 1, type, null));
		input.setEntID(id);
		return input;
	}

	/**
	 * The program type sits in the segment of the entity id; the variable filters accept or reject
	 * the variable by it, as inputFiltersTakeTheirInputs shows.
	 */
	private static EZSourceVariable variable(String name, int programType) {
		EZSourceVariable v = new EZSourceVariable();
		v.setName(name);
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZSourceProgramIDSg("P", 1, programType, null));
		v.setEntID(id);
		return v;
	}

	/** Runs the action of the descriptor on the inputs, as the analysis browser does. */
	private static UsageDescriptorAdapter run(Object d, List<?> inputs) {
		// The inputs are handed over in the input context under "ANALYSIS_TYPE_INPUTS"; callers
		// then read the resulting filter from the descriptor's state.
		UsageDescriptorAdapter descriptor = (UsageDescriptorAdapter) d;
		Map<String, Object> data = new HashMap<>();
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		descriptor.getAction().setInputContext(new AbstractActionContext() {
			@Override
			public Map<String, Object> getData() {
				return data;
			}

			@Override
			public String getId() {
				return "test";
			}
		});
		descriptor.getAction().execute(new NullProgressMonitor());
		return descriptor;
	}

	@Test
	public void descriptorActionPutsTheFilterOfTheInputsInTheState() {
		// The factory yields nothing for an adapter class it does not serve.
		assertNull(new NaturalDescriptorFactory().getAdapter(new NaturalUsageAnalysis(), String.class));
		UsageDescriptorAdapter d = run(new NaturalDescriptorFactory().getAdapter(new NaturalUsageAnalysis(),
				IActionDescriptor.class), Arrays.asList(program("PAY01", 3), program("PAY02", 3)));
		assertEquals("com.ez.analysis.mainframe.usage.natural", d.getState().getId());
		// The action's output context and the descriptor's state are one object, so later reads of
		// the state see the filter the action stored.
		assertSame(d.getAction().getOutputContext(), d.getState());
		NaturalFilter filter = (NaturalFilter) d.getState().getData().get("FilterData");
		FilterEntry programs = filter.getEntries().get(0);
		assertEquals("PROGRAM", programs.get(FilterEntry.NAME));
		// Program inputs are joined per element type with commas, as Utils.processInputs does:
		// PAY01 then PAY02 gives "PAY01,PAY02".
		assertEquals("PAY01,PAY02", programs.get(FilterEntry.ATTR_FILTER));
		assertEquals("p.ProgramName", programs.get(DatabaseMetadata.PRG_NAME.getName()));
		assertEquals("SUBROUTINE", filter.getEntries().get(1).get(FilterEntry.NAME));
		List<String> params = new ArrayList<>(Arrays.asList("x"));
		// The call is expected to put "3" ahead of the parameters already in the list, which is
		// why usage calls it only after adding the per-entry pairs.
		filter.completeWithSpecificParameters(params);
		assertEquals(Arrays.asList("3", "x"), params);
		assertEquals("NaturalUsageFilters.properties", d.getFileName());
	}

	@Test
	public void aFieldSortsBeforeASegmentEvenOfAnEarlierName() {
		// Names alone would put A first; the expected order shows that the kind of element decides
		// before the name.
		ResultElement segment = new ResultElement("A", ResultElementType.IMSDB_SEGMENT, null);
		ResultElement field = new ResultElement("B", ResultElementType.IMSDB_FIELD, null);
		List<ResultElement> sorted = new ArrayList<>(Arrays.asList(segment, field));
		Collections.sort(sorted);
		assertEquals(Arrays.asList(field, segment), sorted);
	}

	private static boolean accepts(UsageAnalysisFilter filter, Object input) {
		return filter.isAcceptedInput(input, Collections.emptyList());
	}

	@Test
	public void inputFiltersTakeTheirInputs() {
		IMSDBLogicalUsageAnalysisFilter ims = new IMSDBLogicalUsageAnalysisFilter();
		EZSourceIMSDatabase db = new EZSourceIMSDatabase();
		// Logical databases are marked by the ordinal of LOGICAL plus one, the same encoding
		// Utils.getElementType uses; the bare ordinal below is rejected.
		db.addProperty("IMSDB_DATABASE_TYPE", IMSDBAccessType.LOGICAL.ordinal() + 1);
		assertTrue(accepts(ims, db));
		db.addProperty("IMSDB_DATABASE_TYPE", IMSDBAccessType.LOGICAL.ordinal());
		assertFalse(accepts(ims, db));
		EZSourceIMSDBSegment segment = new EZSourceIMSDBSegment();
		// A segment needs LOGICAL_SEGMENT_TYPE set to true before the logical filter takes it.
		assertFalse(accepts(ims, segment));
		segment.addProperty("LOGICAL_SEGMENT_TYPE", Boolean.TRUE);
		assertTrue(accepts(ims, segment));
		EZSourceIMSDBField field = new EZSourceIMSDBField();
		field.addProperty("IS_LOGICAL_CONTEXT", Boolean.TRUE);
		assertTrue(accepts(ims, field));
		assertTrue(accepts(ims, program("P", 1)));

		// Each variable filter takes only variables whose program segment has its own type, 3 for
		// the Natural filter and 2 for the PL1 filter, whatever the name.
		assertTrue(accepts(new NaturalVarAnalysisFilter(), variable("#V", 3)));
		assertFalse(accepts(new NaturalVarAnalysisFilter(), variable("V", 2)));
		assertTrue(accepts(new PL1VarAnalysisFilter(), variable("V", 2)));
		assertFalse(accepts(new PL1VarAnalysisFilter(), variable("V", 3)));
		assertTrue(accepts(new IDMSAnalysisFilter(), new EZSourceIDMSRecord()));
		assertFalse(accepts(new IDMSAnalysisFilter(), new EZObjectType()));
	}

	@Test
	public void filterEntriesShowAndValidateTheirColumns() {
		FilterEntry e = new FilterEntry(ResultElementType.PROGRAM, "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 10);
		// The name is cut to its first 17 characters plus "..."; the true flag adds the limit
		// after a semicolon.
		assertEquals("Program(ABCDEFGHIJKLMNOPQ...; 10)", e.toDisplay(true));
		assertEquals("Program(ABCDEFGHIJKLMNOPQ...)", e.toDisplay(false));
		// Once the pattern attribute is marked not modifiable, it drops out of the display,
		// leaving only the limit or nothing.
		e.put(FilterEntry.CAN_MODIFY_KEY + FilterEntry.ATTR_FILTER, "false");
		assertEquals("Program(10)", e.toDisplay(true));
		assertEquals("Program()", e.toDisplay(false));
		assertTrue(e.isEntryInUse());

		// Limits are validated only while this preference is on; it is turned off below and
		// restored afterwards because the store is shared.
		PreferencesUtils.getPreferenceStore().setValue("limit query results", true);
		// In this test the validator is expected to default to 50, reject values above 100, and
		// use the TestLimit preference for blank input.
		e.setValidator(FilterEntry.LIMIT, new IntRangePreferenceValidator(50, 100, 1, "TestLimit", 0));
		assertEquals("10", e.getValidAttribute(FilterEntry.LIMIT));
		// Blank input falls back to the default 50 before TestLimit is set here, and to the
		// preference value 7 once it is.
		assertEquals("50", e.getValidValue(FilterEntry.LIMIT, ""));
		PreferencesUtils.getPreferenceStore().setValue("TestLimit", 7);
		assertEquals("7", e.getValidValue(FilterEntry.LIMIT, " "));
		// 101 exceeds 100 and "x" is not a number, so both give null.
		assertNull(e.getValidValue(FilterEntry.LIMIT, "101"));
		assertNull(e.getValidValue(FilterEntry.LIMIT, "x"));
		PreferencesUtils.getPreferenceStore().setValue("limit query results", false);
		// With limiting off, even 101 is accepted and turned into "0".
		assertEquals("0", e.getValidValue(FilterEntry.LIMIT, "101"));
		PreferencesUtils.getPreferenceStore().setValue("limit query results", true);

		GroupFilterEntry g1 = new GroupFilterEntry();
		GroupFilterEntry g2 = new GroupFilterEntry();
		// An entry belongs to at most one group: adding it to g2 takes it out of g1, and removing
		// it clears its back-reference.
		assertTrue(g1.addFilterEntry(e));
		assertTrue(g2.addFilterEntry(e));
		assertSame(g2, e.getGroupFilterEntry());
		assertTrue(g1.getFilterEntries().isEmpty());
		assertTrue(g2.removeFilterEntry(e));
		assertNull(e.getGroupFilterEntry());
	}

	@Test
	public void descriptorsAddTheirStoredProcedurePiecesOnce() {
		IMSDBLogicalUsageDescriptor ims = new IMSDBLogicalUsageDescriptor(new IMSDBLogicalUsageAnalysis());
		Map<String, String> where = ims.getStoredProcedureWhereClause();
		// The marker of the element type is spliced into the where clause; "''%''" holds quotes
		// doubled for use inside SQL text.
		assertEquals(" (@Imsdb= ''%'' or UPPER(LogicalSegmentDBName) " + FilterData.getResElemTypeMarker(ResultElementType.IMSDB_LOGICAL)
				+ ")", where.get("IMSDB_LOGICAL"));
		int size = where.size();
		// A second call must not grow the map, so the pieces are added once per descriptor.
		assertEquals(size, ims.getStoredProcedureWhereClause().size());
		assertEquals(" @SegmentLimit INT, @ImsdbSegment VARCHAR(64)", ims.getStoredProcedureParam().get("IMSDB_LOGICAL_SEGMENT"));
		assertEquals(" @ImsdbLimit ", ims.getStoredProcedureDenseRankStatements().get("IMSDB_LOGICAL").getLimitParamName());
		assertEquals(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME, ims.getCSVColumnInfo().get("IMSDB_LOGICAL_SEGMENT").get(0));
		assertEquals("EZViewer_Usage_IMSDB_Logical_Usage", ims.getProcedurePrefix());
		assertEquals("LogicalSegmentName", ims.getElemTypeToElemNameColumnsMap().get(ResultElementType.IMSDB_LOGICAL_SEGMENT));

		PL1VarDescriptor pl1 = new PL1VarDescriptor(new PL1VarUsageAnalysis());
		String details = pl1.getStoredProcedureDetailsSelect().get("PROGRAM");
		assertTrue(details, details.endsWith("StatementTypeId <> 398)"));
		// The second call returns the same text, so the statement-type condition is not appended
		// twice.
		assertEquals(details, pl1.getStoredProcedureDetailsSelect().get("PROGRAM"));
		assertEquals("EZViewer_Usage_PL1Var", pl1.getProcedurePrefix());
	}

	/** The rows, handed out a few at a time, as a non-blocking database operation does. */
	static NonBlockingOperationHandle rows(String[][] rows) {
		// A null array is served as no rows at all.
		List<String[]> all = rows == null ? Collections.emptyList() : Arrays.asList(rows);
		return new NonBlockingOperationHandle() {
			int next;

			@Override
			public boolean dataAvailable() {
				return next < all.size();
			}

			@Override
			public String[][] getAvailableData() {
				// Serves at most two rows per call, so a result of three rows arrives as chunks of
				// two and one, and the loader has to loop.
				List<String[]> chunk = all.subList(next, Math.min(next + 2, all.size()));
				next += chunk.size();
				return chunk.toArray(new String[0][]);
			}

			@Override
			public boolean finished() {
				// Finished only once every row has been handed out; dataAvailable is its exact
				// negation.
				return next >= all.size();
			}
		};
	}

	/**
	 * Runs the procedure of the descriptor that selects the programs, with the parameters of the
	 * filter (every name, no limit), and reads the rows it found as the descriptor selects them.
	 */
	private static Recordset usage(EZSourceConnection conn, UsageDescriptorAdapter d, FilterData filter, RowHeaderInfo header,
			ProjectInfo pi) {
		// One pair per filter entry, limit "0" and pattern "%", meaning no limit and any name;
		// completeWithSpecificParameters then adds the filter's own parameters.
		List<String> params = new ArrayList<>();
		for (int i = 0; i < filter.getEntries().size(); i++) {
			params.addAll(Arrays.asList("0", "%"));
		}
		filter.completeWithSpecificParameters(params);
		// The first key names the procedure to run; ProgramVarDescriptor puts exactly one in that
		// map.
		String proc = ((BasicProgramDescriptor) d).getStoredProcedureSelectProgramIDs().keySet().iterator().next();
		conn.execNonTransactionalStoredProc(proc, params.toArray(), Collections.emptyList(), Collections.emptyList());
		// The details select runs right after the procedure, on the same connection, because it
		// reads the rows the procedure found; those rows are then loaded two at a time through
		// rows.
		return Recordset.load(rows(conn.executeSQL(d.getStoredProcedureDetailsSelect().get("PROGRAM"))), header,
				FormatInfo.getDefault(), pi, new NullProgressMonitor());
	}

	@Test
	public void resultsTreeIsBuiltFromTheUsageFoundInTheProjectRepository() throws Exception {
		ProjectInfo pi = new ProjectInfo();
		pi.setName("MF1");
		// The server keeps its repository in a fresh temporary directory, so each run gets its
		// own.
		BridgeServer server = new BridgeServer(Files.createTempDirectory("usage").toFile(), "127.0.0.1", 0, 0);
		server.start();
		try {
			server.createProject("MF1", "MVS", 2);
			EZSourceConnectionManager.initialize(server.getConnectionProperties());
			EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
			conn.openProject("MF1");
			// the Natural programs PAY01 and PAY02: PAY01 reads SUB1 by CALLNAT on line 12, writes it by
			// PERFORM on line 20 and moves to #TOTAL on line 15; PAY02 reads SUB1 on line 4
			for (String sql : new String[] { "insert into Paths values (1, 'C:\\src\\PAY01.txt'), (2, 'C:\\src\\PAY02.txt')",
					"insert into Occurrences (OccurID, PathID, StartRow, StartCol, EndRow, EndCol) values (1, 1, 1, 1, 90, 1),"
							+ " (2, 2, 1, 1, 9, 1)",
					"insert into Programs (ProgramID, ProgramName, ProgramTypeID, OccurID) values (1, 'PAY01', 3, 1), (2, 'PAY02', 3, 2)",
					"insert into Statements values (5, 'CALLNAT'), (6, 'PERFORM'), (7, 'MOVE')",
					"insert into OccurrencesStmt (OccurID, ProgID, StatementType, PathID, StartRow) values (10, 1, 5, 1, 12),"
							+ " (11, 1, 6, 1, 20), (12, 2, 5, 2, 4), (13, 1, 7, 1, 15)",
					"insert into Resources (ResourceID, Name, ResourceType) values (30, 'SUB1', 59)",
					"insert into SectionTypes values (1, 'LOCAL')",
					"insert into Variables (VarID, VarName, iLevel, SectionType, NameVisibility) values (4, '#TOTAL', 1, 1, 0)",
					"insert into StatementReference (OccurID, ResourceID, ResourceType, bRead) values (10, 30, 59, 1),"
							+ " (11, 30, 59, 0), (12, 30, 59, 1), (13, 4, 4, 2)" }) {
				conn.executeInsert(sql);
			}

			NaturalDescriptor natural = (NaturalDescriptor) run(new NaturalDescriptorFactory().getAdapter(
					new NaturalUsageAnalysis(), IActionDescriptor.class), Collections.emptyList());
			NaturalFilter filter = (NaturalFilter) natural.getState().getData().get("FilterData");
			Recordset rs = usage(conn, natural, filter, DatabaseMetadata.PROGRAM_HEADER_INFO, pi);
			// Three rows, one for each reference to SUB1 (occurrences 10, 11 and 12); the
			// reference to #TOTAL is left to the variable analysis.
			assertEquals(3, rs.getRowsSize());
			// filter is the object held in the state, so this limit of 2 on the program entry
			// reaches build, which copies entry limits into the root's LIMITS property.
			filter.getEntries().get(0).put(FilterEntry.ATTR_LIMIT, "2");
			ResultElement root = new ResultElement("root", null, null);
			// rs::executeCallback fits RecordsetProvider, whose single method takes the callback
			// and the monitor.
			natural.getResultsTreeProvider().build(root, rs::executeCallback, new NullProgressMonitor());
			rs.dispose();

			// Program nodes are keyed by name, project name and program id: PAY01, MF1 and
			// ProgramID 1.
			ResultElement pay01 = root.getChild("PAY01|MF1|1");
			// The project passed to Recordset.load reaches the node under Utils.PROJECT_INFO.
			assertSame(pi, pay01.getProperty("ProjectInfo"));
			assertEquals(ResultElementType.LIMIT_REACHED, root.getChild("LIMIT_REACHED").getType());
			assertNull(pay01.getParent());
			// Occurrence 10 has bRead 1 and lands under Read; occurrence 11 has bRead 0 and lands
			// under Write.
			ResultElement read = pay01.getChild("SUB1").getChild("Read");
			ResultElement write = pay01.getChild("SUB1").getChild("Write");
			ResultElement callnat = read.getChild("CALLNAT");
			// The leaf shows the program and the StartRow of occurrence 10, which is 12.
			assertEquals("PAY01 (line 12)", ((ResultElement) callnat.getChildren().iterator().next()).getDisplayName());
			assertTrue(write.getChild("PERFORM").hasChildren());
			assertTrue(root.getChild("PAY02|MF1|2").hasChildren());

			// the variable level makes no node: the statements hang under the program
			NaturalVarDescriptor var = (NaturalVarDescriptor) run(new com.ez.analysis.mainframe.usage.naturalvar.NaturalVarDescriptorFactory()
					.getAdapter(new NaturalVarUsageAnalysis(), IActionDescriptor.class), Collections.emptyList());
			Recordset vars = usage(conn, var, (FilterData) var.getState().getData().get("FilterData"),
					DatabaseMetadata.PROGRAM_VARIABLE_HEADER_INFO, pi);
			// One row: the MOVE reference to #TOTAL, occurrence 13.
			assertEquals(1, vars.getRowsSize());
			ResultElement varRoot = new ResultElement("root", null, null);
			var.getResultsTreeProvider().build(varRoot, vars::executeCallback, new NullProgressMonitor());
			vars.dispose();
			// Occurrence 13 has bRead 2 and is expected under Write.
			assertTrue(varRoot.getChild("PAY01|MF1|1").getChild("Write").getChild("MOVE").hasChildren());
			conn.closeProject();
		} finally {
			// Runs even when an assertion fails, so the connection manager and the server do not
			// outlive the test.
			EZSourceConnectionManager.uninitialize();
			server.stop();
		}
	}
}
