package com.ez.graphs.callgraph.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.cobol.callgraph.analysis.TestProjectServer;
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
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tomsawyer.graphicaldrawing.TSENode;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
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
						+ " (3, 'MOD1', 11, 'false', null, null), (4, 'REC1', 3, 'false', null, null), (5, 'SCR1', 16, 'false', null, null)",
				"insert into DDCLRelation values (1, 2, 'contains'), (2, 3, 'uses'), (3, 4, 'reads'), (5, 2, 'shows')",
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
	public void aClickedNodeShowsItsElementInTheProperties() {
		AMApplication app = new AMApplication();
		app.setName("APP1");
		app.setProperty("create date", "2020-01-01");
		AnalysisGraphManager manager = new AnalysisGraphManager();
		TSENode node = manager.getNodeBuilder().addNode(manager.addGraph());
		node.setAttribute("Application_Master_Node", app);
		final ISelection[] selected = new ISelection[1];
		AMMouseActionsHook hook = new AMMouseActionsHook(new EZEntityID());
		hook.setSelectJob(new SelectionJob(new EZEntityID()) {
			@Override
			public void setSelection(ISelection selection) {
				selected[0] = selection;
			}
		});
		hook.makeSelection4Properties(node);

		AMSection section = new AMSection();
		section.setSectionInput(null, selected[0]);
		TreeSet<String> rows = new TreeSet<>();
		for (Object row : section.getOwnedRows()) {
			rows.add(String.join("=", (String[]) row));
		}
		assertEquals(new TreeSet<>(Arrays.asList("Name=APP1", "Type=Application", "Create date=2020-01-01")), rows);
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
