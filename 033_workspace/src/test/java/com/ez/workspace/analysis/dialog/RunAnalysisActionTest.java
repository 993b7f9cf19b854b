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
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.graphs.callgraph.am.ApplicationMasterGraphAnalysis;
import com.ez.internal.analysis.config.inputs.AnalysisInputType;
import com.ez.internal.analysis.config.inputs.EZCobolSrcSelectionType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.EZAnalysisType;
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

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * Run Analysis on the project DEMO of the bridge stand-in: the dialog offers, for the project, one
 * of its programs and that program's source, the registered analyses that take them; the COBOL
 * source analysis of the source then shows its viewer in the context of the program.
 */
public class RunAnalysisActionTest {

	private static EZAnalysisType type(String name, Class<?> clazz, Class<?> input) throws Exception {
		Constructor<EZAnalysisType> c = EZAnalysisType.class.getDeclaredConstructor(String.class, String.class,
				Class.class, List.class);
		c.setAccessible(true);
		return c.newInstance(clazz.getName(), name, clazz, Collections.singletonList(new AnalysisInputType(input)));
	}

	@Test
	public void runAnalysisOffersTheAnalysesOfAProjectItsProgramsAndSources() throws Exception {
		File dir = Files.createTempDirectory("run").toFile();
		Path source = dir.toPath().resolve("PAY01.cbl");
		Files.write(source, Arrays.asList("       PROGRAM-ID. PAY01.", "       PROCEDURE DIVISION.", "           STOP RUN."));
		Path rows = dir.toPath().resolve("rows.sql");
		Files.write(rows, Arrays.asList("insert into Paths values (1, '" + source + "');",
				"insert into Occurrences (OccurID, PathID, StartRow, EndRow) values (1, 1, 1, 3);",
				"insert into Programs (ProgramID, ProgramName, ProgramTypeID, OccurID) values (10, 'PAY01', 1, 1);",
				"insert into ProgramAliases values (10, 'PAY01', 0);"));
		BridgeServer server = new BridgeServer(dir, "127.0.0.1", 0, 0);
		server.start();
		MFConnectionServiceImpl connections = new MFConnectionServiceImpl();
		Field types = EZWorkspace.class.getDeclaredField("analysisTypes");
		types.setAccessible(true);
		Shell shell = new Shell(Display.getDefault());
		try {
			server.createProject("DEMO", "MVS", 2);
			server.load("DEMO", rows.toFile());
			EZSourceConnectionManager.initialize(server.getConnectionProperties());
			ProjectInfo pi = new ProjectInfo();
			pi.setName("DEMO");
			TestServices.register(IProjectsService.class, () -> Collections.singletonList(pi));
			TestServices.register(IMFConnectionService.class, connections);
			TestServices.register(IMFProjectsService.class, (IMFProjectsService) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IMFProjectsService.class }, (p, m, a) -> ProjectState.OK));
			EZAnalysisType cobol = type("COBOL Source Analysis", MainframeSourceCobolAnalysis.class, EZCobolSrcSelectionType.class);
			types.set(EZWorkspace.getInstance(), new ArrayList<>(Arrays.asList(
					type("Application Master Graph", ApplicationMasterGraphAnalysis.class, EZSourceProjectInputType.class),
					cobol, type("Files in DDCL Usage", FilesInDDCLUsageAnalysis.class, EZObjectType.class))));

			Display display = Display.getDefault();
			List<String> offered = new ArrayList<>();
			List<Object> sources = new ArrayList<>();
			display.timerExec(100, () -> {
				Shell dialog = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof SelectAnalysisDialog)
						.findFirst().get();
				Tree tree = widgets(dialog, Tree.class).get(0);
				Table table = widgets(dialog, Table.class).get(0);
				TreeItem project = tree.getItem(0);
				TreeItem program = offer(tree, project, table, offered);
				TreeItem sourceItem = offer(tree, program, table, offered);
				offer(tree, sourceItem, table, offered);
				sources.add(sourceItem.getData());
				dialog.close();
			});
			new RunAnalysisAction().run(null);
			assertEquals(Arrays.asList("DEMO: Application Master Graph", "PAY01: Files in DDCL Usage",
					"PAY01.cbl (lines 1-3): COBOL Source Analysis"), offered);

			// the COBOL source analysis, as the analysis browser runs its step and shows its viewer
			EZAnalysis analysis = cobol.getImplementorInstance();
			analysis.setInputs(sources);
			Map<String, Object> data = new HashMap<>();
			data.put("ANALYSIS_TYPE_INPUTS", ((MainframeSourceCobolAnalysis) analysis).getContextListValue("input_list"));
			DescriptorAdapter descriptor = (DescriptorAdapter) new MainframeSourceCobolDescriptorFactory().getAdapter(analysis,
					IActionDescriptor.class);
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
			descriptor.getAction().execute(new NullProgressMonitor());
			descriptor.getResultViewer().create(shell, descriptor.getAction(), new TestBrowser().manager);
			Combo context = widgets(shell, Combo.class).get(0);
			assertEquals("PAY01", context.getItem(context.getSelectionIndex()));
		} finally {
			shell.dispose();
			types.set(EZWorkspace.getInstance(), null);
			TestServices.clear();
			connections.shutdown();
			EZSourceConnectionManager.uninitialize();
			server.stop();
		}
	}

	/**
	 * Checks the item, notes the analyses the table offers for it alone, unchecks it and expands it.
	 *
	 * @return its first child
	 */
	private static TreeItem offer(Tree tree, TreeItem item, Table table, List<String> offered) {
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
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Expand, e);
		item.setExpanded(true);
		return item.getItemCount() > 0 ? item.getItem(0) : null;
	}
}
