package com.ez.analysis.mainframe.source.cobol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.explore.views.MainframeExplorerViewTest;
import com.ez.analysis.mainframe.source.gui.ResultElement;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.views.TestBrowser;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.internal.analysis.config.inputs.EZCobolSrcSelectionType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.model.segments.EZCobolSrcSelectionSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The COBOL source analysis, from a selection in a source to the tree of what the selected lines
 * use, on a project repository of the stand-in bridge server.
 */
public class CobolSourceAnalysisTest {

	private static final String PATH = "C:\\src\\PAY01.cbl";

	private static BridgeServer server;
	private static MFConnectionServiceImpl service;
	private static ProjectInfo pi;

	@BeforeClass
	public static void start() throws Exception {
		// A fresh temporary directory each run, so the repository starts empty.
		server = new BridgeServer(Files.createTempDirectory("cobol").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("MF1", "MVS", 2);
		// The connection manager must be initialized from the server's properties before any
		// connection can be created from its factory.
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		EZSourceConnection conn = EZSourceConnectionManager.getFactory().createConnection();
		// Rows can only be inserted while the project is open; it is closed again once they are
		// in.
		conn.openProject("MF1");
		// Ids tie the rows together: occurrence 1 spans rows 1 to 90 of path 1 and belongs to
		// program 10; occurrence 2 on row 12 is variable 4's; occurrence 3 in path 2 is resource
		// 30's; statement occurrence 5 on row 12 references resource 30. Rows 10 to 14 therefore
		// take in both the variable and the COPY.
		for (String sql : new String[] { "insert into VC_Version values ('3', 'uid-1')",
				// program PAY01 (lines 1 to 90) in PAY01.cbl, and the include COPY1 that it uses
				"insert into Paths values (1, '" + PATH + "'), (2, 'C:\\src\\COPY1.cpy')",
				"insert into Occurrences (EndCol, EndRow, OccurID, PathID, ProgID, ResourceID, ResourceType, StartCol, StartRow)"
						+ " values (1, 90, 1, 1, 10, 0, 0, 1, 1), (80, 12, 2, 1, 10, 4, 4, 8, 12),"
						+ " (1, 5, 3, 2, 10, 0, 0, 1, 1)",
				"insert into Programs (Ancestor, OccurID, ProgramID, ProgramTypeID) values (null, 1, 10, 1)",
				"insert into ProgramAliases (AliasName, AliasType, ProgramId) values ('PAY01', 0, 10)",
				"insert into Resources (Name, OccurID, ResourceID) values ('COPY1', 3, 30)",
				// line 12 copies COPY1
				"insert into OccurrencesStmt (EndCol, EndRow, OccurID, PathID, ProgID, StartCol, StartRow, StatementType)"
						+ " values (40, 12, 5, 1, 10, 12, 12, 7)",
				"insert into StatementReference (bRead, OccurID, ResourceID, ResourceType, StartCol, StartRow, StatementType)"
						+ " values (0, 5, 30, 13, 12, 12, 7)",
				"insert into Statements values (7, 'COPY')",
				// variable WS-TOTAL declared on line 12, in the working storage
				"insert into SectionTypes values (2, 'WORKING-STORAGE SECTION')",
				"insert into VarTypes values (1, 'Numeric')",
				"insert into Variables (Ancestor, Father, iLevel, IsCopy, IsField, IsFiller, OccurID, PIC, ProgIDReference,"
						+ " SectionType, type, VarID, VarName) values (0, 0, 5, 0, 'N', 'N', 2, '9(5)', 10, 2, 1, 4, 'WS-TOTAL')" }) {
			conn.executeInsert(sql);
		}
		conn.closeProject();
		pi = new ProjectInfo();
		pi.setName("MF1");
		service = new MFConnectionServiceImpl();
		TestServices.register(IMFConnectionService.class, service);
		// Every call on this proxy returns ProjectState.OK, whatever method is called.
		TestServices.register(IMFProjectsService.class, (IMFProjectsService) Proxy.newProxyInstance(
				CobolSourceAnalysisTest.class.getClassLoader(), new Class<?>[] { IMFProjectsService.class },
				(p, m, a) -> ProjectState.OK));
		// The project list holds only MF1.
		TestServices.register(IProjectsService.class, () -> Collections.singletonList(pi));
	}

	@AfterClass
	public static void stop() {
		// Teardown runs in reverse order of setup: services first, then the connection service,
		// the connection manager and finally the server.
		TestServices.clear();
		service.shutdown();
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	/** The analysis of the selection of lines 10 to 14 of PAY01.cbl, prepared by its action. */
	private static MainframeSourceCobolDescriptor prepared() throws Exception {
		// The constructor is reached by reflection and made accessible, so the test can build an
		// analysis type whose single input type is EZCobolSrcSelectionType.
		Constructor<EZAnalysisType> c = EZAnalysisType.class.getDeclaredConstructor(String.class, String.class,
				Class.class, List.class);
		c.setAccessible(true);
		MainframeSourceCobolAnalysis analysis = new MainframeSourceCobolAnalysis();
		analysis.setType(c.newInstance(MainframeSourceCobolAnalysis.COBOL_SOURCE_ANALYSIS, "COBOL Source Analysis",
				MainframeSourceCobolAnalysis.class,
				Collections.singletonList(new AnalysisInputType(EZCobolSrcSelectionType.class))));
		// The factory adapts the analysis to its action descriptor; the cast holds only if it
		// returns the COBOL descriptor.
		MainframeSourceCobolDescriptor descriptor = (MainframeSourceCobolDescriptor) new MainframeSourceCobolDescriptorFactory()
				.getAdapter(analysis, IActionDescriptor.class);
		EZCobolSrcSelectionType selection = new EZCobolSrcSelectionType();
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZSourceProjectIDSg(pi));
		id.addSegment(new EZCobolSrcSelectionSg(PATH, 10, 14, "MOVE A TO WS-TOTAL"));
		selection.setEntID(id);
		Map<String, Object> data = new HashMap<>();
		data.put("ANALYSIS_TYPE_INPUTS", Arrays.asList(selection));
		IActionContext input = new AbstractActionContext() {
			@Override
			public Map<String, Object> getData() {
				return data;
			}

			@Override
			public String getId() {
				return "editor";
			}
		};
		IAction action = descriptor.getAction();
		// canHandle must accept the context before it is set and the action executed; execute
		// fills the descriptor's state that the tests read.
		assertTrue(action.canHandle(input));
		action.setInputContext(input);
		action.execute(new NullProgressMonitor());
		return descriptor;
	}

	@Test
	public void actionFindsTheProgramsThatHoldTheSelectedSource() throws Exception {
		Map<String, Object> state = prepared().getState().getData();
		assertEquals(Arrays.asList(pi), state.get("projects"));
		assertEquals(Arrays.asList(pi), state.get("PROJECT_LIST"));
		// The end line comes from the selection segment's second line number, 14.
		assertEquals(14, state.get("end line"));
		String[][] programs = ((Map<String, String[][]>) state.get("context projects and programs")).get("MF1");
		// Only program 10 has an occurrence in path 1 that spans rows 10 to 14 (its occurrence
		// covers rows 1 to 90), so exactly one row is expected.
		assertEquals(1, programs.length);
		assertEquals("PAY01", programs[0][1]);
		assertNull(programs[0][2]);
	}

	@Test
	public void viewerAnalyzesTheSelectionInTheContextOfTheProgram() throws Exception {
		MainframeSourceCobolDescriptor descriptor = prepared();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			TestBrowser browser = new TestBrowser();
			Composite panel = descriptor.getResultViewer().create(shell, descriptor.getAction(), browser.manager);
			// The first Combo in depth-first order; it holds the programs the selection can be
			// analyzed in.
			Combo context = find(panel, Combo.class);
			assertEquals("PAY01", context.getItem(context.getSelectionIndex()));
			// The last button labelled "Analyze" is kept; if none exists, analyze stays null and
			// the assertion below fails with a NullPointerException.
			Button analyze = null;
			for (Button b : all(panel, Button.class)) {
				if ("Analyze".equals(b.getText())) {
					analyze = b;
				}
			}
			assertTrue(analyze.isEnabled());
			// Sending the Selection event straight to the listeners stands for a click without any
			// OS input.
			analyze.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			Tree tree = find(panel, Tree.class);
			// The analysis finishes asynchronously, so the UI loop is pumped for up to 30 seconds
			// until the first tree item reads PAY01; sleeping 10 ms when no event is pending
			// avoids a busy spin.
			long end = System.currentTimeMillis() + 30000;
			while ((tree.getItemCount() == 0 || !"PAY01".equals(tree.getItem(0).getText()))
					&& System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			// A null family makes join wait for all jobs, so no analysis job is still running when
			// the tree is inspected.
			Job.getJobManager().join(null, null);
			// Drains the events the finished jobs posted, so the tree is up to date before it is
			// read.
			while (display.readAndDispatch()) {
				// let the tree take its input
			}
			TreeItem program = tree.getItem(0);
			assertEquals("PAY01", program.getText());
			program.setExpanded(true);
			tree.setSelection(program);
			// The Selection event lets the viewer publish the selected program as a new context to
			// the browser.
			tree.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			ResultElement root = (ResultElement) program.getData();
			ResultElement variables = root.getChild("VARIABLE_CATEGORY");
			ResultElement section = variables.getChild("WORKING-STORAGE SECTION");
			// Children are keyed by id: "4" is VarID 4, shown with its level 5 as "05"; "30" below
			// is resource 30.
			assertEquals("05 WS-TOTAL", section.getChild("4").getDisplayName());
			assertEquals("COPY1", root.getChild("INCLUDE_CATEGORY").getChild("30").getName());
			// the selected program is the input of further analyses
			Map<String, Object> selected = browser.contexts.get(browser.contexts.size() - 1).getData();
			EZObjectType input = ((List<EZObjectType>) selected.get("ANALYSIS_TYPE_INPUTS")).get(0);
			assertEquals("PAY01", input.getName());
			// Program id 10 is the ProgramID row inserted in start.
			assertEquals(Integer.valueOf(10), input.getEntID().getSegment(EZSourceProgramIDSg.class).getId());
			// the Properties view shows the program's type and path, then the include's
			assertEquals("ezselection.contributor", selected.get("unique identifier of the property sheet page contributor"));
			Table properties = MainframeExplorerViewTest.showProperties(shell, null, (ISelection) selected.get("selection"));
			assertEquals("Type", properties.getItem(0).getText(0));
			assertEquals("COBOL", properties.getItem(0).getText(1));
			assertEquals(PATH, properties.getItem(1).getText(1));
			TreeItem include = null;
			// Categories are found by their data object, not by position; expand fires Expand so
			// each item gets its children first.
			for (TreeItem category : expand(tree, program).getItems()) {
				if (category.getData() == root.getChild("INCLUDE_CATEGORY")) {
					include = expand(tree, category).getItem(0);
				}
			}
			tree.setSelection(include);
			tree.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			// The context is read again because selecting the include published a newer one.
			selected = browser.contexts.get(browser.contexts.size() - 1).getData();
			properties = MainframeExplorerViewTest.showProperties(shell, null, (ISelection) selected.get("selection"));
			assertEquals("Include", properties.getItem(0).getText(1));
			assertEquals("C:\\src\\COPY1.cpy", properties.getItem(1).getText(1));
			descriptor.dispose();
		} finally {
			// The shell is disposed in finally, so a failed assertion still frees its widgets.
			shell.dispose();
		}
	}

	/** Opens the item as a click on its arrow does. */
	private static TreeItem expand(Tree tree, TreeItem item) {
		// Tree listeners read the expanding item from e.item, so it is set before the event is
		// sent.
		org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
		e.item = item;
		tree.notifyListeners(org.eclipse.swt.SWT.Expand, e);
		item.setExpanded(true);
		return item;
	}

	/**
	 * The first match in depth-first pre-order, or null when there is none.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type) {
		List<T> found = all(parent, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Each matching control is added before its descendants, which are collected recursively when
	 * it is a Composite.
	 */
	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new java.util.ArrayList<>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(all((Composite) c, type));
			}
		}
		return found;
	}
}
