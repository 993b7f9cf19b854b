package com.ez.graphs.callgraph.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.display.view.AnalysisResultsView;
import com.ez.analysis.display.view.GraphsView;
import com.ez.analysisbrowser.views.TestBrowser;
import com.ez.cobol.callgraph.MainframeMouseActionsHook;
import com.ez.cobol.callgraph.analysis.TestProjectServer;
import com.ez.ddcl.callgraph.AMEdgeProperties;
import com.ez.ddcl.callgraph.nodes.AMApplication;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.workspace.analysis.graph.AnalysisGraphManager;
import com.ez.workspace.analysis.job.SelectionJob;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSRecordIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The application master graph job on the DDCL elements of a project of the stand-in bridge
 * server, writing a graph file per input into a folder.
 */
public class ApplicationMasterGraphJobTest {

	private static TestProjectServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new TestProjectServer("MF2",
				"insert into DDCLElement values (1, 'APP1', 24, 'false', '2020-01-01', null), (2, 'CMP1', 25, 'false', null, null),"
						+ " (3, 'MOD1', 11, 'false', null, null), (4, 'REC1', 3, 'false', null, null), (5, 'SCR1', 16, 'false', null, null),"
						+ " (6, 'XCH1', 29, 'false', null, null)",
				// two relations between MOD1 and REC1, and between SCR1 and CMP1
				"insert into DDCLRelation values (1, 2, 'contains'), (2, 3, 'uses'), (3, 4, 'reads'), (3, 4, 'writes'), (5, 2, 'shows'),"
						+ " (5, 2, 'updates'), (5, 6, 'sends')",
				// a program's statement uses the IDMS record REC1
				"insert into IdmsSubschemaRecords values (1, 'REC1')",
				"insert into StatementReference (OccurID, ResourceID, ResourceType) values (1, 1, 77)");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void limitedForwardGraphOfEachInputIsWrittenToTheFolder() throws Exception {
		File folder = Files.createTempDirectory("am").toFile();
		ApplicationMasterGraphAnalysis analysis = new ApplicationMasterGraphAnalysis();
		ProjectInfo prj = new ProjectInfo();
		prj.setName("MF2");
		analysis.addContextValue("PROJECT_INFO", prj);
		analysis.addContextValue("graph direction: forward or backward or both", Direction.FORWARD);
		analysis.addContextValue("is graph limited", true);
		analysis.addContextValue("limit number for graph levels", 2);
		EZEntityID input = new EZEntityID();
		input.addSegment(new EZSourceDDCLElementIDSg("APP1", 24, 1));
		analysis.addContextValue("input_list", Arrays.asList(input));
		analysis.addContextValue("selected path", folder.getPath());
		EZEntityID id = new EZEntityID();
		id.addSegment(new AnalysisIDSegment(analysis));

		ApplicationMasterGraphJob job = new ApplicationMasterGraphJob(id);
		job.computeResults(null, new NullProgressMonitor());

		String xml = new String(Files.readAllBytes(new File(folder, "APP1.graphml").toPath()), StandardCharsets.UTF_8);
		TreeSet<String> names = new TreeSet<>();
		Matcher m = Pattern.compile("<data key=\"name\">([^<]*)</data><data key=\"type\">([^<]*)</data>").matcher(xml);
		while (m.find()) {
			names.add(m.group(1) + ":" + m.group(2));
		}
		// two levels from APP1: REC1 (three away) and SCR1 (pointing in) are left out
		assertEquals(new TreeSet<>(Arrays.asList("APP1:Application", "CMP1:Component", "MOD1:Module")), names);
		assertEquals(2, xml.split("<edge ").length - 1);
	}

	/**
	 * Run as its analysis hands it on after the licence check, both ways from CMP1: each relation
	 * is one edge of the graph written to the folder, with its name, and no graph tab opens.
	 */
	@Test
	public void bothWaysGraphHasOneEdgePerRelationAndNoTab() throws Exception {
		File folder = Files.createTempDirectory("am").toFile();
		ApplicationMasterGraphAnalysis analysis = fromCMP1(Direction.BOTH, folder.getPath());
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		GraphsView graphs = new GraphsView();
		graphs.createPartControl(shell);
		Job.getJobManager().addJobChangeListener(AnalysisResultsView.LISTENER);
		try {
			analysis.job.join();
			while (display.readAndDispatch()) {
				// the job's results reach the views
			}
			String xml = new String(Files.readAllBytes(new File(folder, "CMP1.graphml").toPath()), StandardCharsets.UTF_8);
			Map<String, String> names = new HashMap<>();
			Matcher node = Pattern.compile("<node id=\"([^\"]*)\"><data key=\"name\">([^<]*)<").matcher(xml);
			while (node.find()) {
				names.put(node.group(1), node.group(2));
			}
			assertEquals(5, names.size());
			List<String> edges = new ArrayList<>();
			Matcher edge = Pattern.compile("<edge source=\"([^\"]*)\" target=\"([^\"]*)\"><data key=\"relation\">([^<]*)<").matcher(xml);
			while (edge.find()) {
				edges.add(names.get(edge.group(1)) + "-" + edge.group(3) + "->" + names.get(edge.group(2)));
			}
			Collections.sort(edges);
			assertEquals("[APP1-contains->CMP1, CMP1-uses->MOD1, MOD1-reads->REC1, MOD1-writes->REC1, SCR1-shows->CMP1, SCR1-updates->CMP1]",
					edges.toString());
			assertEquals(0, ((CTabFolder) shell.getChildren()[0]).getItemCount());
		} finally {
			Job.getJobManager().removeJobChangeListener(AnalysisResultsView.LISTENER);
			graphs.dispose();
			shell.dispose();
		}
	}

	/**
	 * Run as its analysis hands it on after the licence check, from CMP1, each graph built in a
	 * tab as the Graphs view builds it: each edge is a relation drawn from its FromId to its ToId
	 * element, whichever way it was reached, two relations between one pair being two edges, and
	 * both ways is what forward and what backward reach (not XCH1, which only the caller SCR1
	 * leads to).
	 */
	@Test
	public void eachDirectionDrawsItsRelationsFromTheirFromToTheirTo() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			assertEquals("[CMP1-uses->MOD1, MOD1-reads->REC1, MOD1-writes->REC1]", drawn(Direction.FORWARD, shell));
			assertEquals("[APP1-contains->CMP1, SCR1-shows->CMP1, SCR1-updates->CMP1]", drawn(Direction.BACKWARD, shell));
			assertEquals("[APP1-contains->CMP1, CMP1-uses->MOD1, MOD1-reads->REC1, MOD1-writes->REC1, SCR1-shows->CMP1, SCR1-updates->CMP1]",
					drawn(Direction.BOTH, shell));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Run from CMP1 both ways, built in a tab: a node type switched off in the legend takes its
	 * nodes and their edges off the canvas, and switched on brings them back with those edges
	 * whose other end is shown; the entry of the relations, an edge type, is a plain row.
	 */
	@Test
	public void aNodeTypeSwitchedOffInTheLegendLeavesTheCanvasWithItsEdges() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite tab = built(Direction.BOTH, shell);
			TSSwingCanvas canvas = canvas(tab);
			Map<String, Control> legend = new HashMap<>();
			TestBrowser.widgets(tab, Label.class).forEach(l -> legend.put(l.getText(), l));
			TestBrowser.widgets(tab, Button.class).forEach(b -> legend.put(b.getText(), b));
			assertTrue(legend.get("Relation") instanceof Label);
			switchTo(legend.get("Module"), false);
			assertEquals("[APP1, CMP1, REC1, SCR1]", names(canvas));
			assertEquals("[APP1-contains->CMP1, SCR1-shows->CMP1, SCR1-updates->CMP1]", edges(canvas));
			switchTo(legend.get("Record"), false);
			switchTo(legend.get("Module"), true);
			assertEquals("[APP1, CMP1, MOD1, SCR1]", names(canvas));
			assertEquals("[APP1-contains->CMP1, CMP1-uses->MOD1, SCR1-shows->CMP1, SCR1-updates->CMP1]", edges(canvas));
			switchTo(legend.get("Record"), true);
			assertEquals("[APP1, CMP1, MOD1, REC1, SCR1]", names(canvas));
			assertEquals("[APP1-contains->CMP1, CMP1-uses->MOD1, MOD1-reads->REC1, MOD1-writes->REC1, SCR1-shows->CMP1, SCR1-updates->CMP1]",
					edges(canvas));
		} finally {
			shell.dispose();
		}
	}

	private static void switchTo(Control check, boolean on) {
		((Button) check).setSelection(on);
		check.notifyListeners(SWT.Selection, new Event());
	}

	private static String names(TSSwingCanvas canvas) {
		TreeSet<String> names = new TreeSet<>();
		for (Object node : canvas.getGraphManager().getMainDisplayGraph().nodes()) {
			names.add(((TSENode) node).getName());
		}
		return names.toString();
	}

	/**
	 * @return the edges of the graph from CMP1, as source-relation->target, each the same as its
	 *         properties and drawn downwards
	 */
	private static String drawn(Direction direction, Shell shell) throws Exception {
		return edges(canvas(built(direction, shell)));
	}

	/** @return the tab in which the graph from CMP1 is built as the Graphs view builds it */
	private static Composite built(Direction direction, Shell shell) throws Exception {
		ApplicationMasterGraphAnalysis analysis = fromCMP1(direction, null);
		analysis.job.join();
		for (boolean more = true; more;) {
			try {
				more = shell.getDisplay().readAndDispatch();
			} catch (SWTException e) {
				// outside a workbench the job cannot bring up the Graphs view
				assertTrue(e.getCause() instanceof IllegalStateException);
			}
		}
		Composite tab = new Composite(shell, SWT.NONE);
		analysis.job.buildComponents(tab);
		return tab;
	}

	private static String edges(TSSwingCanvas canvas) {
		List<String> edges = new ArrayList<>();
		for (Object o : canvas.getGraphManager().getMainDisplayGraph().edges()) {
			TSEEdge edge = (TSEEdge) o;
			AMEdgeProperties relation = (AMEdgeProperties) edge.getAttributeValue("Application_Master_Edge");
			String drawn = ((TSENode) edge.getSourceNode()).getName() + "-" + relation.getRelation() + "->"
					+ ((TSENode) edge.getTargetNode()).getName();
			assertEquals(drawn, relation.getFrom() + "-" + relation.getRelation() + "->" + relation.getTo());
			// laid out level by level, each relation goes down
			assertTrue(drawn, ((TSENode) edge.getSourceNode()).getCenterY() < ((TSENode) edge.getTargetNode()).getCenterY());
			edges.add(drawn);
		}
		Collections.sort(edges);
		return edges.toString();
	}

	/**
	 * @return the analysis from CMP1 in the direction, handed on as after the licence check; its
	 *         graph is written to the folder when one is given, else shown in a tab
	 */
	private static ApplicationMasterGraphAnalysis fromCMP1(Direction direction, String folder) {
		ProjectInfo prj = new ProjectInfo();
		prj.setName("MF2");
		EZEntityID input = new EZEntityID();
		input.addSegment(new EZSourceDDCLElementIDSg("CMP1", 25, 2));
		return new ApplicationMasterGraphAnalysis() {
			{
				addContextValue("PROJECT_INFO", prj);
				addContextValue("graph direction: forward or backward or both", direction);
				addContextValue("input_list", Arrays.asList(input));
				if (folder != null) {
					addContextValue("selected path", folder);
				}
				id = makeID();
				continueAnalysisForLocal();
			}
		};
	}

	private static TSSwingCanvas canvas(Control control) {
		if (control.getData() instanceof TSSwingCanvas) {
			return (TSSwingCanvas) control.getData();
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			TSSwingCanvas canvas = canvas(child);
			if (canvas != null) {
				return canvas;
			}
		}
		return null;
	}

	/**
	 * The DDCL element picker (needs a display, e.g. under Xvfb): it offers the project's elements
	 * (an IDMS record only when the IDMSX view holds it), and the picks become the analysis inputs.
	 */
	@Test
	public void pickedDDCLElementsBecomeTheGraphInputs() {
		ProjectInfo prj = new ProjectInfo();
		prj.setName("MF2");
		Shell shell = new Shell(Display.getDefault());
		try {
			ApplicationMasterGraphInputsFilter filter = new ApplicationMasterGraphInputsFilter();
			PrepareReportWizard wizard = filter.getWizard();
			wizard.set("PROJECT_INFO", prj);
			IWizardPage page = wizard.getPages()[0];
			page.createControl(shell);
			List<org.eclipse.swt.widgets.List> lists = new ArrayList<>();
			List<Button> buttons = new ArrayList<>();
			collect(shell, lists, buttons);
			org.eclipse.swt.widgets.List available = lists.get(0);
			assertEquals(Arrays.asList("REC1", "MOD1", "SCR1", "APP1", "CMP1"), Arrays.asList(available.getItems()));
			assertEquals(false, page.isPageComplete());
			available.setSelection(new int[] { 0, 3 });
			buttons.get(0).notifyListeners(SWT.Selection, null);
			assertEquals(Arrays.asList("REC1", "APP1"), Arrays.asList(lists.get(1).getItems()));

			ApplicationMasterGraphAnalysis analysis = new ApplicationMasterGraphAnalysis();
			analysis.addContextValue("PROJECT_INFO", prj);
			filter.processWizardData(wizard, analysis);
			List<String> inputs = new ArrayList<>();
			for (Object o : analysis.getContextListValue("input_list")) {
				StringBuilder text = new StringBuilder();
				for (EZSegment sg : ((EZEntityID) o).getSegments()) {
					text.append(sg.getClass().getSimpleName()).append(' ');
				}
				inputs.add(text.toString().trim());
			}
			assertEquals(Arrays.asList(EZSourceProjectIDSg.class.getSimpleName() + " " + EZSourceIDMSRecordIDSg.class.getSimpleName() + " "
					+ EZSourceDDCLElementIDSg.class.getSimpleName(),
					EZSourceProjectIDSg.class.getSimpleName() + " " + EZSourceDDCLElementIDSg.class.getSimpleName()), inputs);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A project as the only input asks for its DDCL elements, other inputs only for the settings.
	 */
	@Test
	public void projectInputAsksForElementsOtherInputsForSettings() {
		ApplicationMasterGraphAnalysis a = new ApplicationMasterGraphAnalysis();
		a.addContextValue("input_list", Arrays.asList(new EZSourceProjectInputType()));
		assertTrue(a.getInputsFilter() instanceof ApplicationMasterGraphInputsFilter);
		a.addContextValue("input_list", Arrays.asList(new EZEntityID()));
		assertTrue(a.getInputsFilter() instanceof ApplicationMasterGraphSettingsFilter);
	}

	/**
	 * A click on a node of the graph shows the DDCL element in the Properties view: name, type
	 * and the dates it has.
	 */
	@Test
	public void aClickedNodeShowsItsElementInTheProperties() throws Exception {
		AMApplication app = new AMApplication();
		app.setName("APP1");
		app.setProperty("create date", "2020-01-01");
		AnalysisGraphManager manager = new AnalysisGraphManager();
		TSEGraph graph = manager.addGraph();
		TSENode node = manager.getNodeBuilder().addNode(graph);
		node.setAttribute("Application_Master_Node", app);
		final ISelection[] selected = new ISelection[1];
		SelectionJob selectJob = new SelectionJob(new EZEntityID()) {
			@Override
			public void setSelection(ISelection selection) {
				selected[0] = selection;
			}
		};
		AMMouseActionsHook hook = new AMMouseActionsHook(new EZEntityID());
		hook.setSelectJob(selectJob);
		hook.makeSelection4Properties(node);

		AMSection section = new AMSection();
		section.setSectionInput(null, selected[0]);
		TreeSet<String> rows = new TreeSet<>();
		for (Object row : section.getOwnedRows()) {
			rows.add(String.join("=", (String[]) row));
		}
		assertEquals(new TreeSet<>(Arrays.asList("Name=APP1", "Type=Application", "Create date=2020-01-01")), rows);

		// the section (the filter its plugin.xml names) takes AM nodes and edges, no other selection
		String name = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("018_am/plugin.xml"))
				.getElementsByTagName("propertySection").item(0).getAttributes().getNamedItem("filter").getNodeValue();
		IFilter filter = (IFilter) Class.forName(name).getConstructor().newInstance();
		assertTrue(filter.select(((IStructuredSelection) selected[0]).getFirstElement()));
		TSEEdge edge = graph.addEdge(node, node);
		edge.setAttribute("Application_Master_Edge", new AMEdgeProperties(app, app, "uses"));
		hook.makeSelection4Properties(edge, null);
		assertTrue(filter.select(((IStructuredSelection) selected[0]).getFirstElement()));
		MainframeMouseActionsHook other = new MainframeMouseActionsHook(new EZEntityID());
		other.setSelectJob(selectJob);
		other.makeSelection4Properties(manager.getNodeBuilder().addNode(graph));
		assertFalse(filter.select(((IStructuredSelection) selected[0]).getFirstElement()));
	}

	private static void collect(Composite parent, List<org.eclipse.swt.widgets.List> lists, List<Button> buttons) {
		for (Control c : parent.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.List) {
				lists.add((org.eclipse.swt.widgets.List) c);
			} else if (c instanceof Button && (c.getStyle() & SWT.PUSH) != 0) {
				buttons.add((Button) c);
			} else if (c instanceof Composite) {
				collect((Composite) c, lists, buttons);
			}
		}
	}
}
