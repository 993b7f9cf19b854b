/*
 * Builds the whole Mainframe Explorer view in a shell against a server project loaded from an SQL
 * file, with the view site, action bars and status line replaced by dynamic proxies. Choosing the
 * project in the combo fills the tabs with handlers that load asynchronously. waitFor therefore
 * pumps the SWT event queue until each expected value appears. Filter text takes effect on
 * DefaultSelection and reaches every tab. The test then selects a cell in the includes table and
 * checks the status line, the entity given to the selection provider, and the property rows that
 * showProperties renders for it.
 */
package com.ez.analysis.mainframe.explore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.NoDataHandler;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericSection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.connection.zkbridge.project.ProjectState;
import com.ez.ezsource.connection.zkbridge.project.sso.IMFProjectsService;
import com.ez.ezsource.server.BridgeServer;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.TestServices;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.internal.MFConnectionServiceImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultGridLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectCellCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.Test;

/**
 * The Mainframe Explorer on a project of the stand-in bridge server: its tables, the filter that
 * reaches their SQL, and the project, then the row clicked, that it gives to the Properties view.
 */
public class MainframeExplorerViewTest {

	/**
	 * Polls for up to 20 seconds, dispatching pending UI events between checks and sleeping 10 ms
	 * only when none is queued, so results posted to the display thread can run.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Fails the test on timeout instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!Display.getDefault().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	@Test
	public void listsTheProjectsTablesFilteredAndGivesTheProjectAndTheRowToProperties() throws Exception {
		BridgeServer server = new BridgeServer(Files.createTempDirectory("explorer").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("EXP", "MVS", 2);
		File rows = File.createTempFile("rows", ".sql");
		// Each line of the file is one statement ending in a semicolon; ProgramAliases is filled
		// from Programs so every program has a name.
		Files.write(rows.toPath(), Arrays.asList("insert into Programs (ProgramID, ProgramName, ProgramTypeID, OccurID)"
				+ " values (1, 'PAY01', 1, 0), (2, 'PAY02', 1, 0), (3, 'ACC01', 2, 0);",
				"insert into ProgramAliases select ProgramID, ProgramName, 0 from Programs;",
				"insert into MQQueues values (1, 'Q.IN');", "insert into Paths values (1, 'C:\\inc\\INC1.pli');",
				"insert into Occurrences (OccurID, PathID) values (1, 1);",
				"insert into Resources (ResourceID, Name, OccurID) values (20, 'INC1', 1);",
				"insert into StatementReference (ResourceID, ResourceType) values (20, 67);"));
		server.load("EXP", rows);
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		ProjectInfo pi = new ProjectInfo();
		pi.setName("EXP");
		pi.setInfo(new HashMap<String, Object>());
		MFConnectionServiceImpl connections = new MFConnectionServiceImpl();
		TestServices.register(IMFConnectionService.class, connections);
		TestServices.register(IMFProjectsService.class, TestServices.proxy(IMFProjectsService.class, (p, m, a) -> ProjectState.OK));
		// Returns a new list holding only pi on each call.
		TestServices.register(IProjectsService.class, (IProjectsService) () -> new ArrayList<>(Arrays.asList(pi)));
		// One-element arrays let the proxy lambdas store values that the test reads later.
		ISelectionProvider[] provider = new ISelectionProvider[1];
		String[] status = new String[1];
		// Keeps the last String passed to setMessage; any other call returns null.
		IStatusLineManager statusLine = TestServices.proxy(IStatusLineManager.class, (p, m, a) -> {
			if (m.getName().equals("setMessage") && a[0] instanceof String) {
				status[0] = (String) a[0];
			}
			return null;
		});
		IActionBars bars = TestServices.proxy(IActionBars.class, (p, m, a) -> statusLine);
		// Remembers the selection provider that the view installs and returns it from
		// getSelectionProvider; getActionBars returns the bars proxy and other calls return null.
		IViewSite site = TestServices.proxy(IViewSite.class, (p, m, a) -> {
			if (m.getName().equals("setSelectionProvider")) {
				provider[0] = (ISelectionProvider) a[0];
			}
			return m.getName().equals("getSelectionProvider") ? provider[0] : m.getName().equals("getActionBars") ? bars : null;
		});
		Shell shell = new Shell(Display.getDefault());
		MainframeExplorerView view = new MainframeExplorerView();
		try {
			view.init(site);
			view.createPartControl(shell);
			// The first Combo, Text and CTabFolder among the shell's direct children are the
			// project list, the filter box and the tabs.
			List<Control> controls = Arrays.asList(shell.getChildren());
			Combo projects = (Combo) controls.stream().filter(c -> c instanceof Combo).findFirst().get();
			Text filter = (Text) controls.stream().filter(c -> c instanceof Text).findFirst().get();
			CTabFolder tabs = (CTabFolder) controls.stream().filter(c -> c instanceof CTabFolder).findFirst().get();
			// Before a project is chosen, the first tab holds the empty placeholder.
			assertTrue(tabs.getItem(0).getData() instanceof NoDataHandler);

			waitFor(() -> projects.getItemCount() == 1);
			projects.select(0);
			// Combo.select sends no Selection event in SWT, so the listener is triggered by hand.
			projects.notifyListeners(SWT.Selection, null);
			assertEquals(7, tabs.getItemCount());
			// Choosing a project makes it the selection for the Properties view.
			assertSame(pi, ((IStructuredSelection) provider[0].getSelection()).getFirstElement());
			AbstractPaginatedHandler programs = (AbstractPaginatedHandler) tabs.getItem(0).getData();
			waitFor(() -> programs.getRowCount() == 3);
			// ACC01 sorts first, so it is in cell (0, 0).
			waitFor(() -> "ACC01".equals(programs.getDataValue(0, 0)));

			filter.setText("pay*");
			filter.notifyListeners(SWT.DefaultSelection, null);
			// pay* leaves PAY01 and PAY02, with PAY02 at row 1, and the MQ tab falls back to its
			// placeholder because Q.IN does not match.
			waitFor(() -> programs.getRowCount() == 2 && "PAY02".equals(programs.getDataValue(0, 1)));
			AbstractPaginatedHandler queues = (AbstractPaginatedHandler) tabs.getItem(5).getData();
			waitFor(() -> "No MQ queues".equals(queues.getDataValue(0, 0)));

			filter.setText("");
			filter.notifyListeners(SWT.DefaultSelection, null);
			waitFor(() -> "Q.IN".equals(queues.getDataValue(0, 0)));

			// a click on an include: its name in the status line, its node in the Properties view
			AbstractPaginatedHandler includes = (AbstractPaginatedHandler) tabs.getItem(2).getData();
			waitFor(() -> "INC1".equals(includes.getDataValue(0, 0)));
			// The selection layer of the grid's body layer receives the click.
			SelectionLayer includeRows = ((DefaultGridLayer) ((NatTable) tabs.getItem(2).getControl()).getLayer()).getBodyLayer()
					.getSelectionLayer();
			// Selects column 0, row 0 with neither shift nor ctrl held.
			includeRows.doCommand(new SelectCellCommand(includeRows, 0, 0, false, false));
			assertEquals("INC1", status[0]);
			assertEquals("ezselection.contributor", view.getContributorId());
			IStructuredSelection row = (IStructuredSelection) provider[0].getSelection();
			assertTrue(row.getFirstElement() instanceof EZEntityID);
			// The section's filter accepts the row's entity but not a newly built EZEntityID.
			assertTrue(new MainframeGenericSection.NodeFilter().select(row.getFirstElement()));
			assertFalse(new MainframeGenericSection.NodeFilter().select(new EZEntityID()));
			Table properties = showProperties(shell, view, row);
			// Three rows: the name first and the type, PL/I, third.
			assertEquals(3, properties.getItemCount());
			assertEquals("Name", properties.getItem(0).getText(0));
			assertEquals("INC1", properties.getItem(0).getText(1));
			assertEquals("PL/I", properties.getItem(2).getText(1));
		} finally {
			// Cleanup releases the UI first, then the services, the connection manager and the
			// server.
			view.dispose();
			shell.dispose();
			TestServices.clear();
			connections.shutdown();
			EZSourceConnectionManager.uninitialize();
			server.stop();
		}
	}

	/** The table of the Mainframe Resource section of the Properties view, made in the shell, on the part's selection. */
	public static Table showProperties(Shell shell, IWorkbenchPart part, ISelection selection) {
		// Overrides the widget factory so the section can build outside a property sheet page. The
		// controls go on the shell before input and refresh, and the table is the first child of
		// the shell's last child, which is the composite the section just added.
		TabbedPropertySheetWidgetFactory factory = new TabbedPropertySheetWidgetFactory();
		MainframeGenericSection section = new MainframeGenericSection() {
			@Override
			public TabbedPropertySheetWidgetFactory getWidgetFactory() {
				return factory;
			}
		};
		section.createControls(shell, null);
		section.setInput(part, selection);
		section.refresh();
		return (Table) ((org.eclipse.swt.widgets.Composite) shell.getChildren()[shell.getChildren().length - 1]).getChildren()[0];
	}
}
