/*
 * Checks that finished analysis jobs land as tabs in the graphs or reports view, with the graph's
 * actions in the menus and its nodes in the structure view. Real jobs run through the job manager,
 * and the test pumps the display until a tab appears. setUp creates the graphs view's composite
 * first and the reports view's second, so they are shell children 0 and 1, and a view a test adds
 * becomes child 2.
 */
package com.ez.analysis.display.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.TestServices;
import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The finished analysis jobs land, through the job listener, as tabs of the view they belong to.
 */
public class AnalysisResultsViewTest {

	private Display display;
	private Shell shell;
	/**
	 * JUnit makes a new test instance for each test method, so every test starts with fresh views.
	 */
	private GraphsView graphs = new GraphsView();
	private ReportsView reports = new ReportsView();

	@Before
	public void setUp() throws PartInitException {
		display = Display.getDefault();
		shell = new Shell(display);
		// a site outside the workbench: the action bars alone
		ToolBarManager toolBar = new ToolBarManager();
		MenuManager menu = new MenuManager();
		// The proxy answers only the two manager getters and returns null for anything else. Only
		// the graphs view gets a site, so its toolbar and menu are these standalone managers.
		IActionBars bars = TestServices.proxy(IActionBars.class,
				(p, m, a) -> m.getName().equals("getToolBarManager") ? toolBar : m.getName().equals("getMenuManager") ? menu : null);
		graphs.init(TestServices.proxy(IViewSite.class, (p, m, a) -> m.getName().equals("getActionBars") ? bars : null));
		graphs.createPartControl(new Composite(shell, SWT.NONE));
		reports.createPartControl(new Composite(shell, SWT.NONE));
		// The listener is added after both views exist and removed before they are disposed, so no
		// job outside a test's span reaches them.
		Job.getJobManager().addJobChangeListener(AnalysisResultsView.LISTENER);
	}

	@After
	public void tearDown() {
		Job.getJobManager().removeJobChangeListener(AnalysisResultsView.LISTENER);
		graphs.dispose();
		reports.dispose();
		shell.dispose();
	}

	private CTabFolder folder(int i) {
		// Relies on the creation order in setUp: child i of the shell is a view's composite, and
		// that composite's first child is taken as its tab folder.
		return (CTabFolder) ((Composite) shell.getChildren()[i]).getChildren()[0];
	}

	/**
	 * Dispatches UI events, sleeping 10 ms when none are pending, until the folder has a tab or
	 * 5000 ms pass. It returns the folder either way, so a timeout shows up as a failed item-count
	 * assertion.
	 */
	private CTabFolder waitForTab(CTabFolder folder) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (folder.getItemCount() == 0 && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		return folder;
	}

	@Test
	public void finishedGraphJobIsATabOfGraphsViewAndClosingItDisposesTheGraph() throws Exception {
		// An array, so the anonymous adapter can record the dispose call.
		boolean[] disposed = { false };
		GraphAnalysisJob job = new GraphAnalysisJob(new EZEntityID()) {
			{
				// The instance initializer sets the job's graph info. Its text becomes the tab
				// title, and its dispose marks the flag.
				graphInfo = new GraphInfoAdapter(id) {
					@Override
					public String getText() {
						return "Calls of PAYROLL";
					}

					@Override
					public void dispose() {
						disposed[0] = true;
					}
				};
			}

			@Override
			protected void computeResults(AbstractAnalysisGraphModel model, IProgressMonitor monitor) {
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				return Status.OK_STATUS;
			}

			@Override
			public void buildComponents(Composite composite) {
				new Label(composite, SWT.NONE).setText("graph");
			}
		};
		job.schedule();
		job.join();
		// join only waits for the job; the tab arrives later through the display, hence the wait.
		CTabFolder folder = waitForTab(folder(0));
		assertEquals(1, folder.getItemCount());
		assertEquals(0, folder(1).getItemCount());
		assertEquals("Calls of PAYROLL", folder.getItem(0).getText());
		Label built = (Label) ((Composite) folder.getItem(0).getControl()).getChildren()[0];
		assertEquals("graph", built.getText());
		// Disposing the tab item must dispose the job's graph info.
		folder.getItem(0).dispose();
		assertTrue(disposed[0]);
	}

	/** A finished graph job whose graph is PAYROLL, at (0, 0), calling TAXES, at (0, 100). */
	private static GraphAnalysisJob payrollGraphJob() {
		return new GraphAnalysisJob(new EZEntityID()) {
			{
				graphInfo = new GraphInfoAdapter(id);
				// One graph with two nodes: PAYROLL at the default centre and TAXES moved to (0,
				// 100), joined by one edge from PAYROLL to TAXES.
				graphManager = new TSEGraphManager();
				TSEGraph graph = graphManager.addGraph();
				TSENode main = graph.addNode(), called = graph.addNode();
				main.setName("PAYROLL");
				called.setName("TAXES");
				called.setCenter(0, 100);
				graph.addEdge(main, called);
			}

			@Override
			protected void computeResults(AbstractAnalysisGraphModel model, IProgressMonitor monitor) {
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				return Status.OK_STATUS;
			}
		};
	}

	@Test
	public void finishedGraphJobsNodesAreInTheStructureView() throws Exception {
		// Created before any job finishes, so it starts with no canvas; its composite is shell
		// child 2.
		new GraphInnerStructureView().createPartControl(new Composite(shell, SWT.NONE));
		GraphAnalysisJob job = payrollGraphJob();
		job.schedule();
		job.join();
		waitForTab(folder(0));
		Tree tree = (Tree) ((Composite) shell.getChildren()[2]).getChildren()[0];
		// The top level lists every node, not only nodes without incoming edges, so TAXES appears
		// both here and under PAYROLL.
		assertEquals(2, tree.getItemCount());
		assertEquals("PAYROLL", tree.getItem(0).getText());
		assertEquals("TAXES", tree.getItem(1).getText());
	}

	/**
	 * The actions of the graph in the selected tab are in the view's toolbar and menu and in the
	 * menu of its canvas, and act on the graph.
	 */
	@Test
	public void graphActionsAreInTheViewsMenusAndActOnTheGraph() throws Exception {
		GraphAnalysisJob job = payrollGraphJob();
		job.schedule();
		job.join();
		CTabFolder folder = waitForTab(folder(0));
		List<String> actions = Arrays.asList("Fit in Window", "Select", "Pan", "Marquee Zoom", "Interactive Zoom", "Navigate Edges",
				"Hierarchical Layout");
		IActionBars bars = graphs.getViewSite().getActionBars();
		// texts keeps only action items, so separators in either manager don't count.
		assertEquals(actions, texts(bars.getToolBarManager().getItems()));
		assertEquals(actions, texts(bars.getMenuManager().getItems()));
		// The tab's control holds the composite the job built, whose first child is the graph's
		// SWT canvas.
		Canvas canvas = (Canvas) ((Composite) ((Composite) folder.getItem(0).getControl()).getChildren()[0]).getChildren()[0];
		// A Show event makes the menu manager, which removes all its items when shown, refill from
		// the job's menu items. Items with empty text, such as separators, are skipped below.
		canvas.getMenu().notifyListeners(SWT.Show, new Event());
		List<String> menu = new ArrayList<>();
		for (MenuItem item : canvas.getMenu().getItems()) {
			if (!item.getText().isEmpty()) {
				menu.add(item.getText());
			}
		}
		assertEquals(actions, menu);

		TSSwingCanvas graphCanvas = (TSSwingCanvas) canvas.getData();
		// Where TAXES lies on the canvas after the initial fit.
		Point fitted = graphCanvas.toCanvas(0, 100);
		action(bars, "Interactive Zoom").run();
		Event click = new Event();
		click.button = 1;
		// The event's x and y stay 0, so both presses land at the canvas' top-left.
		canvas.notifyListeners(SWT.MouseDown, click);
		canvas.notifyListeners(SWT.MouseUp, click);
		// twice as far from the click, at the canvas' corner
		Point zoomed = graphCanvas.toCanvas(0, 100);
		// Zooming by 2 about (0, 0) doubles each coordinate; for example, 40 becomes 80, within a
		// one-pixel tolerance.
		assertEquals(2.0 * fitted.x, zoomed.x, 1);
		assertEquals(2.0 * fitted.y, zoomed.y, 1);
		action(bars, "Fit in Window").run();
		// Fit in Window must restore the exact mapping from before the zoom.
		assertEquals(fitted, graphCanvas.toCanvas(0, 100));
	}

	private static List<String> texts(IContributionItem[] items) {
		List<String> texts = new ArrayList<>();
		for (IContributionItem item : items) {
			if (item instanceof ActionContributionItem) {
				texts.add(((ActionContributionItem) item).getAction().getText());
			}
		}
		return texts;
	}

	/**
	 * Looks only in the toolbar. It returns null when no action has that text, so a missing action
	 * fails the test at run().
	 */
	private static IAction action(IActionBars bars, String text) {
		for (IContributionItem item : bars.getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals(text)) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		return null;
	}

	@Test
	public void reportJobHasItsViewerInReportsViewBeforeItSetsItsDocument() throws Exception {
		// viewer is set when the view asks the info for its control; the flag records on the UI
		// thread whether that had happened by the time run reached it.
		Composite[] viewer = { null };
		boolean[] builtBeforeDocument = { false };
		// the adapter of a report, as ReportInfoAdapter builds its viewer in the given parent
		GraphInfoAdapter info = new GraphInfoAdapter(new EZEntityID()) {
			private Composite parent;

			@Override
			public boolean isReport() {
				return true;
			}

			@Override
			public void setParent(Composite parent) {
				this.parent = parent;
			}

			@Override
			public Composite getControl() {
				// The viewer exists only once getControl is called, in the parent that
				// buildComponents passed to setParent.
				viewer[0] = new Composite(parent, SWT.NONE);
				return viewer[0];
			}
		};
		AbstractAnalysisJob job = new AbstractAnalysisJob("Complexity report") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// as ReportJob's RefreshRunnable sets the document on the UI thread
				Display.getDefault().syncExec(() -> builtBeforeDocument[0] = viewer[0] != null);
				return Status.OK_STATUS;
			}

			@Override
			public GraphInfo getGraphInfo() {
				return info;
			}

			@Override
			public void buildComponents(Composite parent) {
				info.setParent(parent);
			}

			@Override
			public void init() {
			}

			@Override
			public void markAsDirty() {
			}

			@Override
			public boolean isDirty() {
				return false;
			}
		};
		job.schedule();
		CTabFolder folder = waitForTab(folder(1));
		// run's syncExec needs this thread to dispatch, so the loop pumps events until the job is
		// done; a join here would block the thread it waits on.
		while (job.getState() != Job.NONE) {
			display.readAndDispatch();
		}
		assertTrue(builtBeforeDocument[0]);
		assertEquals(1, folder.getItemCount());
		assertEquals("Complexity report", folder.getItem(0).getText());
		// The job is not a GraphAnalysisJob, so the graphs view gets no tab.
		assertEquals(0, folder(0).getItemCount());
	}
}
