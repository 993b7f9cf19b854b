/*
 * Checks that the Run Analysis dialog offers, for each checked tree item, only those registered
 * analysis types whose inputs take that item. Analysis types are built reflectively and written
 * into the workspace's private analysisTypes list. The dialog is driven from a display timer while
 * RunAnalysisAction.run blocks, and each offer is recorded as "item: analysis". The first test
 * loads rows into a local BridgeServer, registers project services through TestServices, and then
 * runs the COBOL source analysis on the collected source items to inspect its viewer. The second
 * test puts a faked Java project into the workspace's model map. Both tests reset every piece of
 * shared state they touched in their finally blocks.
 */
package com.ez.workspace.analysis.dialog;

import static com.ez.analysisbrowser.views.TestBrowser.widgets;
import static org.junit.Assert.assertEquals;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.source.cobol.MainframeSourceCobolAnalysis;
import com.ez.analysis.mainframe.source.cobol.MainframeSourceCobolDescriptorFactory;
import com.ez.analysis.mainframe.usage.filesInDdcl.FilesInDDCLUsageAnalysis;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.views.TestBrowser;
import com.ez.annotations.analysis.AddAnnotationAnalysis;
import com.ez.annotations.analysis.ViewAnnotationAnalysis;
import com.ez.annotations.report.AnnotationAnalysis4Report;
import com.ez.annotations.report.AnnotationsReportFilter;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.graphs.callgraph.am.ApplicationMasterGraphAnalysis;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.internal.analysis.config.inputs.EZCobolSrcSelectionType;
import com.ez.internal.analysis.config.inputs.EZJavaProject;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZProjectInputType;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.utils.TestServices;
import com.ez.java.compiler.builder.JavaNature;
import com.ez.java.project.graphs.callGraph.CrossAppsCallGraphAnalysis;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.Fakes;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.model.EZProject;
import com.ez.workspace.model.EZProjectInfo;
import com.ez.workspace.model.EZWorkspace;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * Run Analysis on the project DEMO of the bridge stand-in: the dialog offers, for the project, one
 * of its programs and that program's source, the registered analyses that take them; the COBOL
 * source analysis of the source then shows its viewer in the context of the program.
 */
public class RunAnalysisActionTest {

	/** The analysis type as registered: its inputs and the input filter it names, if any. */
	private static EZAnalysisType type(String name, Class<?> clazz, EZInputFilter filter, Class<?>... inputs) throws Exception {
		// The constructor is not public, so it is looked up by its exact parameter list (two
		// strings, the implementing class, the input types) and made accessible.
		Constructor<EZAnalysisType> c = EZAnalysisType.class.getDeclaredConstructor(String.class, String.class,
				Class.class, List.class);
		c.setAccessible(true);
		// Each input class is wrapped as an AnalysisInputType, in the order given. The dialog
		// compares items against these types when deciding what to offer.
		List<AnalysisInputType> types = new ArrayList<>();
		for (Class<?> input : inputs) {
			types.add(new AnalysisInputType(input));
		}
		// The first string is the implementing class's full name. The second is the name that the
		// dialog's table shows, as the expected "item: analysis" strings confirm.
		EZAnalysisType type = c.newInstance(clazz.getName(), name, clazz, types);
		// A type with a filter gets a proxy IConfigurationElement in its private "element" field.
		// The proxy answers getAttribute with the filter's class name and
		// createExecutableExtension with the given filter instance itself. Every other method
		// returns null, so a filter lookup through this element yields exactly that instance.
		if (filter != null) {
			Field element = EZAnalysisType.class.getDeclaredField("element");
			element.setAccessible(true);
			element.set(type, Proxy.newProxyInstance(RunAnalysisActionTest.class.getClassLoader(),
					new Class<?>[] { IConfigurationElement.class }, (p, m, a) -> m.getName().equals("getAttribute")
							? filter.getClass().getName() : m.getName().equals("createExecutableExtension") ? filter : null));
		}
		return type;
	}

	/**
	 * Both tests register the Annotations Report the same way. It accepts an object, an EZ project
	 * or a Java project as input and is filtered by AnnotationsReportFilter. In the first test it
	 * is expected to be offered to nothing.
	 */
	private static EZAnalysisType annotationsReport() throws Exception {
		return type("Annotations Report", AnnotationAnalysis4Report.class, new AnnotationsReportFilter(), EZObjectType.class,
				EZProjectInputType.class, EZJavaProject.class);
	}

	/**
	 * PAY01's source can be read, PAY02's cannot: the annotation analyses, which read an EZ
	 * project from their inputs, are not offered for a program.
	 */
	@Test
	public void runAnalysisOffersTheAnalysesOfAProjectItsProgramsAndSources() throws Exception {
		// The temporary directory holds one real three-line COBOL source, PAY01.cbl. The rows also
		// point at LOST.cbl in the same directory, which is never written, so PAY02's source
		// cannot be read.
		File dir = Files.createTempDirectory("run").toFile();
		Path source = dir.toPath().resolve("PAY01.cbl");
		Files.write(source, Arrays.asList("       PROGRAM-ID. PAY01.", "       PROCEDURE DIVISION.", "           STOP RUN."));
		// Path 1 is the written file and path 2 the missing one. Each path gets one occurrence
		// spanning rows 1 to 3. Program 10 (PAY01) uses occurrence 1, and program 11 (PAY02) uses
		// occurrence 2.
		Path rows = dir.toPath().resolve("rows.sql");
		Files.write(rows, Arrays.asList("insert into Paths values (1, '" + source + "'), (2, '" + dir + "/LOST.cbl');",
				"insert into Occurrences (OccurID, PathID, StartRow, EndRow) values (1, 1, 1, 3), (2, 2, 1, 3);",
				"insert into Programs (ProgramID, ProgramName, ProgramTypeID, OccurID) values (10, 'PAY01', 1, 1), (11, 'PAY02', 1, 2);",
				"insert into ProgramAliases values (10, 'PAY01', 0), (11, 'PAY02', 0);"));
		BridgeServer server = new BridgeServer(dir, "127.0.0.1", 0, 0);
		server.start();
		MFConnectionServiceImpl connections = new MFConnectionServiceImpl();
		// The field and the shell are obtained before the try block, so the finally block can
		// always reset the field and dispose the shell.
		Field types = EZWorkspace.class.getDeclaredField("analysisTypes");
		types.setAccessible(true);
		Shell shell = new Shell(Display.getDefault());
		try {
			// The project must exist before its rows are loaded. The connection manager is
			// initialized only afterwards, from the server's own connection properties.
			server.createProject("DEMO", "MVS", 2);
			server.load("DEMO", rows.toFile());
			EZSourceConnectionManager.initialize(server.getConnectionProperties());
			ProjectInfo pi = new ProjectInfo();
			pi.setName("DEMO");
			// The projects service returns a single project named DEMO, so DEMO is the tree's
			// first item (getItem(0) below).
			TestServices.register(IProjectsService.class, () -> Collections.singletonList(pi));
			TestServices.register(IMFConnectionService.class, connections);
			// Every method of this proxy answers ProjectState.OK, whatever it is asked.
			TestServices.register(IMFProjectsService.class, (IMFProjectsService) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IMFProjectsService.class }, (p, m, a) -> ProjectState.OK));
			// The COBOL type is kept in a variable because the viewer checks after the dialog
			// reuse it.
			EZAnalysisType cobol = type("COBOL Source Analysis", MainframeSourceCobolAnalysis.class, null, EZCobolSrcSelectionType.class);
			// Registration order: Application Master Graph, COBOL Source Analysis, Files in DDCL
			// Usage, Annotations Report. The expected list shows each item receiving only the
			// analysis that matches its input: DEMO the graph, the programs the DDCL usage, the
			// source the COBOL analysis.
			types.set(EZWorkspace.getInstance(), new ArrayList<>(Arrays.asList(
					type("Application Master Graph", ApplicationMasterGraphAnalysis.class, null, EZSourceProjectInputType.class),
					cobol, type("Files in DDCL Usage", FilesInDDCLUsageAnalysis.class, null, EZObjectType.class),
					annotationsReport())));

			Display display = Display.getDefault();
			List<String> offered = new ArrayList<>();
			List<Object> sources = new ArrayList<>();
			// The dialog runs modally inside run(null), so the checks are queued on the UI thread
			// to fire 100 ms later, while it is open. The dialog's shell is found by its data
			// being a SelectAnalysisDialog.
			display.timerExec(100, () -> {
				Shell dialog = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof SelectAnalysisDialog)
						.findFirst().get();
				Tree tree = widgets(dialog, Tree.class).get(0);
				Table table = widgets(dialog, Table.class).get(0);
				TreeItem project = tree.getItem(0);
				// offer returns the item's first child, so the walk goes DEMO, then PAY01, then
				// PAY01's source. offer returns null for an item without children, so each step
				// here needs one.
				TreeItem program = offer(tree, project, table, offered);
				TreeItem sourceItem = offer(tree, program, table, offered);
				offer(tree, sourceItem, table, offered);
				// The tree item's data is what the COBOL analysis later takes as input.
				// project.getItem(1) is PAY02, and its first child is the unreadable LOST.cbl
				// source.
				sources.add(sourceItem.getData());
				sources.add(offer(tree, project.getItem(1), table, offered).getData());
				// Closing the dialog lets run(null) return, so the assertion below can execute.
				dialog.close();
			});
			new RunAnalysisAction().run(null);
			// Entries appear in the order the items were checked. DEMO gets the graph, each
			// program gets Files in DDCL Usage, and the source item is labelled with its file and
			// line range.
			assertEquals(Arrays.asList("DEMO: Application Master Graph", "PAY01: Files in DDCL Usage",
					"PAY01.cbl (lines 1-3): COBOL Source Analysis", "PAY02: Files in DDCL Usage"), offered);

			// The viewer for PAY01's source preselects PAY01 in its context combo. The preview's
			// first line, split on any line break, matches the first line written to the file.
			Composite viewer = viewer(cobol, sources.get(0), shell);
			Combo context = widgets(viewer, Combo.class).get(0);
			assertEquals("PAY01", context.getItem(context.getSelectionIndex()));
			assertEquals("       PROGRAM-ID. PAY01.", preview(viewer).split("\\R")[0]);
			// a source that cannot be read: the viewer whole, with nothing to preview
			assertEquals("", preview(viewer(cobol, sources.get(1), shell)));
		} finally {
			// Cleanup runs in this order: dispose the shell, clear the analysis types, clear the
			// services, shut down connections, uninitialize the connection manager, and stop the
			// server last.
			shell.dispose();
			types.set(EZWorkspace.getInstance(), null);
			TestServices.clear();
			connections.shutdown();
			EZSourceConnectionManager.uninitialize();
			server.stop();
		}
	}

	/** The COBOL source analysis of the source, as the analysis browser runs its step and shows its viewer. */
	private static Composite viewer(EZAnalysisType cobol, Object source, Shell shell) {
		// Each call takes a fresh implementor instance, so the two viewers do not share inputs.
		EZAnalysis analysis = cobol.getImplementorInstance();
		analysis.setInputs(Collections.singletonList(source));
		Map<String, Object> data = new HashMap<>();
		// The action reads the analysis's "input_list" context value through its input context,
		// under the key ANALYSIS_TYPE_INPUTS.
		data.put("ANALYSIS_TYPE_INPUTS", ((MainframeSourceCobolAnalysis) analysis).getContextListValue("input_list"));
		DescriptorAdapter descriptor = (DescriptorAdapter) new MainframeSourceCobolDescriptorFactory().getAdapter(analysis,
				IActionDescriptor.class);
		// This context hands the action the map above and the COBOL type's id.
		descriptor.getAction().setInputContext(new AbstractActionContext() {
			@Override
			public Map<String, Object> getData() {
				return data;
			}

			@Override
			public String getId() {
				return cobol.getId();
			}
		});
		// The action executes synchronously before the viewer is created, so the result viewer is
		// built from the finished action.
		descriptor.getAction().execute(new NullProgressMonitor());
		Composite viewer = new Composite(shell, SWT.NONE);
		// The viewer fills a fresh composite under the shell and uses the manager of a new
		// TestBrowser.
		descriptor.getResultViewer().create(viewer, descriptor.getAction(), new TestBrowser().manager);
		return viewer;
	}

	/** The text of the viewer's source preview. */
	private static String preview(Composite viewer) {
		// The preview is the first Text widget with the SWT.MULTI style, so single-line texts are
		// skipped. get() throws if there is no such widget.
		return widgets(viewer, Text.class).stream().filter(t -> (t.getStyle() & SWT.MULTI) != 0).findFirst().get().getText();
	}

	/**
	 * A Java EZ project is offered the Cross Applications Call Graph and the Annotations Report,
	 * one of its files the annotation analyses; the Java nature given after the selection counts.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void runAnalysisOffersTheAnalysesOfAJavaProjectAndItsFiles() throws Exception {
		// Every method of this description proxy answers an array holding only the Java nature id.
		IProjectDescription description = (IProjectDescription) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IProjectDescription.class }, (p, m, a) -> new String[] { JavaNature.NATURE_ID });
		// The answers map is kept so that hasNature can be switched after the selection is made.
		// It starts as FALSE.
		Map<String, Object> answers = new HashMap<>();
		answers.put("getDescription", description);
		answers.put("hasNature", Boolean.FALSE);
		IProject prj = Fakes.project("JAVAAPP", answers);
		EZProject model = new EZProject(prj);
		model.setInfo(new EZProjectInfo());
		// The Java project's model is put directly into the workspace's private models map and
		// removed again in the finally block.
		Field models = EZWorkspace.class.getDeclaredField("models");
		models.setAccessible(true);
		Field types = EZWorkspace.class.getDeclaredField("analysisTypes");
		types.setAccessible(true);
		try {
			((Map<IProject, EZProject>) models.get(EZWorkspace.getInstance())).put(prj, model);
			EZInputFilter annotations = new AnnotationsReportFilter();
			types.set(EZWorkspace.getInstance(), new ArrayList<>(Arrays.asList(
					type("Cross Applications Call Graph", CrossAppsCallGraphAnalysis.class, null, EZJavaProject.class),
					type("Add Annotation", AddAnnotationAnalysis.class, annotations, EZObjectType.class),
					type("View Annotations", ViewAnnotationAnalysis.class, annotations, EZObjectType.class),
					annotationsReport())));

			Display display = Display.getDefault();
			List<String> offered = new ArrayList<>();
			display.timerExec(100, () -> {
				Shell dialog = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof SelectAnalysisDialog)
						.findFirst().get();
				Tree tree = widgets(dialog, Tree.class).get(0);
				Table table = widgets(dialog, Table.class).get(0);
				// Every top-level item is offered. offer also expands each one, but the children
				// are not used here.
				for (TreeItem item : tree.getItems()) {
					offer(tree, item, table, offered);
				}
				dialog.close();
			});
			RunAnalysisAction action = new RunAnalysisAction();
			// The selection holds the project and one Java file. At this point hasNature still
			// answers FALSE.
			action.selectionChanged(null, new StructuredSelection(new Object[] { prj, Fakes.resource(prj, "src/Hello.java") }));
			// Analyze Java Sources gives the nature, and no new selection
			answers.put("hasNature", Boolean.TRUE);
			// Only the answer changes before run(null). The expected list shows that the Java
			// offers follow this later answer.
			action.run(null);
			// The project gets the call graph and the report. Hello.java gets both annotation
			// analyses and the report.
			assertEquals(Arrays.asList("JAVAAPP: Cross Applications Call Graph", "JAVAAPP: Annotations Report",
					"Hello.java: Add Annotation", "Hello.java: View Annotations", "Hello.java: Annotations Report"), offered);
		} finally {
			// The analysis types and the model are removed even when an assertion fails.
			types.set(EZWorkspace.getInstance(), null);
			((Map<?, ?>) models.get(EZWorkspace.getInstance())).remove(prj);
		}
	}

	/**
	 * Checks the item, notes the analyses the table offers for it alone, unchecks it and expands it.
	 *
	 * @return its first child
	 */
	private static TreeItem offer(Tree tree, TreeItem item, Table table, List<String> offered) {
		// Each pass sends a Selection event with detail CHECK, because setChecked alone does not
		// notify SWT listeners. Table rows are recorded only after checking. Unchecking before the
		// next item is offered keeps each item's rows to its own.
		for (boolean checked : new boolean[] { true, false }) {
			item.setChecked(checked);
			Event e = new Event();
			e.item = item;
			e.detail = SWT.CHECK;
			tree.notifyListeners(SWT.Selection, e);
			for (TableItem row : checked ? table.getItems() : new TableItem[0]) {
				offered.add(item.getText() + ": " + row.getText());
			}
		}
		// An Expand event is sent before setExpanded, because setExpanded called from code sends
		// no Expand event. The tree's listener is what fills in the children.
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Expand, e);
		item.setExpanded(true);
		// Returns null when the item has no children.
		return item.getItemCount() > 0 ? item.getItem(0) : null;
	}
}
