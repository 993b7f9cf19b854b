package com.ez.analysis.mainframe.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.mainframe.db.FormatInfo;
import com.ez.analysis.mainframe.db.Recordset;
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
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.ezdao.api.NonBlockingOperationHandle;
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

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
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
 * tree built from a recordset read from a project database.
 */
public class UsageAnalysesTest {

	private static EZObjectType program(String name, int type) {
		EZObjectType input = new EZObjectType();
		input.setName(name);
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZSourceProgramIDSg(name, 1, type, null));
		input.setEntID(id);
		return input;
	}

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
		assertNull(new NaturalDescriptorFactory().getAdapter(new NaturalUsageAnalysis(), String.class));
		UsageDescriptorAdapter d = run(new NaturalDescriptorFactory().getAdapter(new NaturalUsageAnalysis(),
				IActionDescriptor.class), Arrays.asList(program("PAY01", 3), program("PAY02", 3)));
		assertEquals("com.ez.analysis.mainframe.usage.natural", d.getState().getId());
		assertSame(d.getAction().getOutputContext(), d.getState());
		NaturalFilter filter = (NaturalFilter) d.getState().getData().get("FilterData");
		FilterEntry programs = filter.getEntries().get(0);
		assertEquals("PROGRAM", programs.get(FilterEntry.NAME));
		assertEquals("PAY01,PAY02", programs.get(FilterEntry.ATTR_FILTER));
		assertEquals("p.ProgramName", programs.get(DatabaseMetadata.PRG_NAME.getName()));
		assertEquals("SUBROUTINE", filter.getEntries().get(1).get(FilterEntry.NAME));
		List<String> params = new ArrayList<>(Arrays.asList("x"));
		filter.completeWithSpecificParameters(params);
		assertEquals(Arrays.asList("3", "x"), params);
		assertEquals("NaturalUsageFilters.properties", d.getFileName());
	}

	private static boolean accepts(UsageAnalysisFilter filter, Object input) {
		return filter.isAcceptedInput(input, Collections.emptyList());
	}

	@Test
	public void inputFiltersTakeTheirInputs() {
		IMSDBLogicalUsageAnalysisFilter ims = new IMSDBLogicalUsageAnalysisFilter();
		EZSourceIMSDatabase db = new EZSourceIMSDatabase();
		db.addProperty("IMSDB_DATABASE_TYPE", IMSDBAccessType.LOGICAL.ordinal() + 1);
		assertTrue(accepts(ims, db));
		db.addProperty("IMSDB_DATABASE_TYPE", IMSDBAccessType.LOGICAL.ordinal());
		assertFalse(accepts(ims, db));
		EZSourceIMSDBSegment segment = new EZSourceIMSDBSegment();
		assertFalse(accepts(ims, segment));
		segment.addProperty("LOGICAL_SEGMENT_TYPE", Boolean.TRUE);
		assertTrue(accepts(ims, segment));
		EZSourceIMSDBField field = new EZSourceIMSDBField();
		field.addProperty("IS_LOGICAL_CONTEXT", Boolean.TRUE);
		assertTrue(accepts(ims, field));
		assertTrue(accepts(ims, program("P", 1)));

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
		assertEquals("Program(ABCDEFGHIJKLMNOPQ...; 10)", e.toDisplay(true));
		assertEquals("Program(ABCDEFGHIJKLMNOPQ...)", e.toDisplay(false));
		e.put(FilterEntry.CAN_MODIFY_KEY + FilterEntry.ATTR_FILTER, "false");
		assertEquals("Program(10)", e.toDisplay(true));
		assertTrue(e.isEntryInUse());

		PreferencesUtils.getPreferenceStore().setValue("limit query results", true);
		e.setValidator(FilterEntry.LIMIT, new IntRangePreferenceValidator(50, 100, 1, "TestLimit", 0));
		assertEquals("10", e.getValidAttribute(FilterEntry.LIMIT));
		assertEquals("50", e.getValidValue(FilterEntry.LIMIT, ""));
		PreferencesUtils.getPreferenceStore().setValue("TestLimit", 7);
		assertEquals("7", e.getValidValue(FilterEntry.LIMIT, " "));
		assertNull(e.getValidValue(FilterEntry.LIMIT, "101"));
		assertNull(e.getValidValue(FilterEntry.LIMIT, "x"));
		PreferencesUtils.getPreferenceStore().setValue("limit query results", false);
		assertEquals("0", e.getValidValue(FilterEntry.LIMIT, "101"));
		PreferencesUtils.getPreferenceStore().setValue("limit query results", true);

		GroupFilterEntry g1 = new GroupFilterEntry();
		GroupFilterEntry g2 = new GroupFilterEntry();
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
		assertEquals(" (@Imsdb= ''%'' or UPPER(LogicalSegmentDBName) " + FilterData.getResElemTypeMarker(ResultElementType.IMSDB_LOGICAL)
				+ ")", where.get("IMSDB_LOGICAL"));
		int size = where.size();
		assertEquals(size, ims.getStoredProcedureWhereClause().size());
		assertEquals(" @SegmentLimit INT, @ImsdbSegment VARCHAR(64)", ims.getStoredProcedureParam().get("IMSDB_LOGICAL_SEGMENT"));
		assertEquals(" @ImsdbLimit ", ims.getStoredProcedureDenseRankStatements().get("IMSDB_LOGICAL").getLimitParamName());
		assertEquals(DatabaseMetadata.IMSDB_LOGICAL_SEGMENT_NAME, ims.getCSVColumnInfo().get("IMSDB_LOGICAL_SEGMENT").get(0));
		assertEquals("EZViewer_Usage_IMSDB_Logical_Usage", ims.getProcedurePrefix());
		assertEquals("LogicalSegmentName", ims.getElemTypeToElemNameColumnsMap().get(ResultElementType.IMSDB_LOGICAL_SEGMENT));

		PL1VarDescriptor pl1 = new PL1VarDescriptor(new PL1VarUsageAnalysis());
		String details = pl1.getStoredProcedureDetailsSelect().get("PROGRAM");
		assertTrue(details, details.endsWith("StatementTypeId <> 398)"));
		assertEquals(details, pl1.getStoredProcedureDetailsSelect().get("PROGRAM"));
		assertEquals("EZViewer_Usage_PL1Var", pl1.getProcedurePrefix());
	}

	/** The rows of a query, handed out a few at a time, as a non-blocking database operation does. */
	static NonBlockingOperationHandle rows(Connection c, String sql) throws Exception {
		List<String[]> all = new ArrayList<>();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getString(i + 1);
				}
				all.add(row);
			}
		}
		return new NonBlockingOperationHandle() {
			int next;

			@Override
			public boolean dataAvailable() {
				return next < all.size();
			}

			@Override
			public String[][] getAvailableData() {
				List<String[]> chunk = all.subList(next, Math.min(next + 2, all.size()));
				next += chunk.size();
				return chunk.toArray(new String[0][]);
			}

			@Override
			public boolean finished() {
				return next >= all.size();
			}
		};
	}

	private static final String COLUMNS = "ProgramID int, ProgramName varchar(30), ProgramTypeID int, PrgStartRow int, "
			+ "PrgStartCol int, PrgEndRow int, PrgEndCol int, PrgPath varchar(80), Ancestor varchar(30), StatementTypeId int, "
			+ "StatementType varchar(30), bRead int, StmtStartRow int, StmtPathStr varchar(80)";

	@Test
	public void resultsTreeIsBuiltFromTheRecordsetOfTheProjectDatabase() throws Exception {
		ProjectInfo pi = new ProjectInfo();
		pi.setName("MF1");
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:usage;sql.syntax_mss=true", "SA", "")) {
			try (Statement st = c.createStatement()) {
				st.execute("create table NaturalUsage (" + COLUMNS + ", ElementName varchar(30))");
				st.execute("create table VarUsage (" + COLUMNS + ", VarID int, VarName varchar(30), iLevel int, "
						+ "VarSectionType varchar(30), NameVisibility int)");
				st.execute("insert into NaturalUsage values (1, 'PAY01', 3, 1, 1, 90, 1, 'C:\\src\\PAY01.txt', null, 5,"
						+ " 'CALLNAT', 1, 12, 'C:\\src\\PAY01.txt', 'SUB1'), (1, 'PAY01', 3, 1, 1, 90, 1, 'C:\\src\\PAY01.txt',"
						+ " null, 6, 'PERFORM', 0, 20, 'C:\\src\\PAY01.txt', 'SUB1'), (2, 'PAY02', 3, 1, 1, 9, 1,"
						+ " 'C:\\src\\PAY02.txt', null, 5, 'CALLNAT', 1, 4, 'C:\\src\\PAY02.txt', 'SUB1')");
				st.execute("insert into VarUsage values (1, 'PAY01', 3, 1, 1, 90, 1, 'p', null, 7, 'MOVE', 2, 15,"
						+ " 'C:\\src\\PAY01.txt', 4, '#TOTAL', 1, 'LOCAL', 0)");
			}
			Recordset rs = Recordset.load(rows(c, "select * from NaturalUsage order by ProgramID, StmtStartRow"),
					DatabaseMetadata.PROGRAM_HEADER_INFO, FormatInfo.getDefault(), pi, new NullProgressMonitor());
			assertEquals(3, rs.getRowsSize());

			NaturalDescriptor natural = (NaturalDescriptor) run(new NaturalDescriptorFactory().getAdapter(
					new NaturalUsageAnalysis(), IActionDescriptor.class), Collections.emptyList());
			NaturalFilter filter = (NaturalFilter) natural.getState().getData().get("FilterData");
			filter.getEntries().get(0).put(FilterEntry.ATTR_LIMIT, "2");
			ResultElement root = new ResultElement("root", null, null);
			natural.getResultsTreeProvider().build(root, rs::executeCallback, new NullProgressMonitor());
			rs.dispose();

			ResultElement pay01 = root.getChild("PAY01|MF1|1");
			assertSame(pi, pay01.getProperty("ProjectInfo"));
			assertEquals(ResultElementType.LIMIT_REACHED, root.getChild("LIMIT_REACHED").getType());
			assertNull(pay01.getParent());
			ResultElement read = pay01.getChild("SUB1").getChild("Read");
			ResultElement write = pay01.getChild("SUB1").getChild("Write");
			ResultElement callnat = read.getChild("CALLNAT");
			assertEquals("PAY01 (line 12)", ((ResultElement) callnat.getChildren().iterator().next()).getDisplayName());
			assertTrue(write.getChild("PERFORM").hasChildren());
			assertTrue(root.getChild("PAY02|MF1|2").hasChildren());

			// the variable level makes no node: the statements hang under the program
			NaturalVarDescriptor var = (NaturalVarDescriptor) run(new com.ez.analysis.mainframe.usage.naturalvar.NaturalVarDescriptorFactory()
					.getAdapter(new NaturalVarUsageAnalysis(), IActionDescriptor.class), Collections.emptyList());
			Recordset vars = Recordset.load(rows(c, "select * from VarUsage"), DatabaseMetadata.PROGRAM_VARIABLE_HEADER_INFO,
					FormatInfo.getDefault(), pi, new NullProgressMonitor());
			ResultElement varRoot = new ResultElement("root", null, null);
			var.getResultsTreeProvider().build(varRoot, vars::executeCallback, new NullProgressMonitor());
			vars.dispose();
			assertTrue(varRoot.getChild("PAY01|MF1|1").getChild("Write").getChild("MOVE").hasChildren());
		}
	}
}
