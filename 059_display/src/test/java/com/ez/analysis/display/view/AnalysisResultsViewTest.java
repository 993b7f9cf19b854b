package com.ez.analysis.display.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.graph.job.GraphAnalysisJob;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The finished analysis jobs land, through the job listener, as tabs of the view they belong to.
 */
public class AnalysisResultsViewTest {

	private Display display;
	private Shell shell;
	private GraphsView graphs = new GraphsView();
	private ReportsView reports = new ReportsView();

	@Before
	public void setUp() {
		display = Display.getDefault();
		shell = new Shell(display);
		graphs.createPartControl(new Composite(shell, SWT.NONE));
		reports.createPartControl(new Composite(shell, SWT.NONE));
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
		return (CTabFolder) ((Composite) shell.getChildren()[i]).getChildren()[0];
	}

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
		boolean[] disposed = { false };
		GraphAnalysisJob job = new GraphAnalysisJob(new EZEntityID()) {
			{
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
		CTabFolder folder = waitForTab(folder(0));
		assertEquals(1, folder.getItemCount());
		assertEquals(0, folder(1).getItemCount());
		assertEquals("Calls of PAYROLL", folder.getItem(0).getText());
		Label built = (Label) ((Composite) folder.getItem(0).getControl()).getChildren()[0];
		assertEquals("graph", built.getText());
		folder.getItem(0).dispose();
		assertTrue(disposed[0]);
	}

	@Test
	public void finishedGraphJobsNodesAreInTheStructureView() throws Exception {
		new GraphInnerStructureView().createPartControl(new Composite(shell, SWT.NONE));
		GraphAnalysisJob job = new GraphAnalysisJob(new EZEntityID()) {
			{
				graphInfo = new GraphInfoAdapter(id);
				graphManager = new TSEGraphManager();
				TSEGraph graph = graphManager.addGraph();
				TSENode main = graph.addNode(), called = graph.addNode();
				main.setName("PAYROLL");
				called.setName("TAXES");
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
		job.schedule();
		job.join();
		waitForTab(folder(0));
		Tree tree = (Tree) ((Composite) shell.getChildren()[2]).getChildren()[0];
		assertEquals(2, tree.getItemCount());
		assertEquals("PAYROLL", tree.getItem(0).getText());
		assertEquals("TAXES", tree.getItem(1).getText());
	}

	@Test
	public void reportJobHasItsViewerInReportsViewBeforeItSetsItsDocument() throws Exception {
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
		while (job.getState() != Job.NONE) {
			display.readAndDispatch();
		}
		assertTrue(builtBeforeDocument[0]);
		assertEquals(1, folder.getItemCount());
		assertEquals("Complexity report", folder.getItem(0).getText());
		assertEquals(0, folder(0).getItemCount());
	}
}
