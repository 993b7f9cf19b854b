package com.ez.workspace.analysis.graph.job;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.graph.gui.ComponentBuilderInterface;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.analysis.job.SelectionJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.ez.workspace.state.StateManager;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.command.editing.TSELayoutCommand;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.service.layout.TSHierarchicalLayoutInputTailor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.LoggerFactory;

/**
 * Job of a graph analysis: the subclass fills the graph model in {@link #computeResults}; the job
 * then loads and lays out the graph and shows it, with its legend, in the graphs view.
 */
public abstract class GraphAnalysisJob extends AbstractAnalysisJob {

	protected EZEntityID id;
	protected AbstractSharedAnalysis analysis;
	protected GraphInfoAdapter graphInfo;
	protected GraphFilterInfo gfi;
	protected AbstractAnalysisGraphModel graphModel;
	protected TSEGraphManager graphManager;
	protected TSSwingCanvas canvas;
	protected LegendPanel legend;
	protected SelectionJob selectJob;
	protected StateManager stateManager = StateManager.getInstance();
	protected IAction fitAction, select, pan, mzoom, izoom, nedges, hierarchical;

	/**
	 * The analysis is taken from the analysis segment of the id, so that subclasses can read its
	 * context in their constructors.
	 */
	public GraphAnalysisJob(EZEntityID id) {
		super("graph"); //$NON-NLS-1$
		this.id = id;
		AnalysisIDSegment sg = (AnalysisIDSegment) id.getSegment(AnalysisIDSegment.class);
		if (sg != null) {
			setAnalysis(sg.getAnalysis());
		}
		selectJob = new SelectionJob(id);
	}

	@Override
	public void setAnalysis(EZAnalysis analysis) {
		super.setAnalysis(analysis);
		this.analysis = (AbstractSharedAnalysis) analysis;
	}

	protected void initGraphDetails() {
	}

	/**
	 * The canvas of the graph, and beside it the legend of the graph info when it has one.
	 */
	public void buildComponents(Composite composite) {
		SashForm sash = new SashForm(composite, SWT.HORIZONTAL);
		canvas = new TSSwingCanvas(sash, graphManager);
		if (graphInfo != null && graphInfo.hasLegend()) {
			ComponentBuilderInterface legendBuilder = graphInfo.getLegendControl();
			legendBuilder.buildComponent(sash);
			sash.setWeights(new int[] { 3, 1 });
		}
		canvas.fitInCanvas();
	}

	protected abstract void computeResults(AbstractAnalysisGraphModel model, IProgressMonitor monitor);

	/**
	 * Lays the graph out once its elements are all in.
	 */
	protected IStatus finalTSGraphOperations(IProgressMonitor monitor, IStatus result) {
		TSCommand layout = doLayout(1, graphModel.getGraph());
		if (layout != null) {
			layout.execute();
		}
		return result;
	}

	/**
	 * @return a hierarchical layout of the graph, top down
	 */
	protected TSCommand doLayout(int type, TSEGraph graph) {
		TSEAllOptionsServiceInputData inputData = new TSEAllOptionsServiceInputData(graphManager);
		TSHierarchicalLayoutInputTailor tailor = new TSHierarchicalLayoutInputTailor(inputData);
		tailor.setGraph(graph);
		tailor.setAsCurrentLayoutStyle();
		return new TSELayoutCommand(canvas, inputData, type);
	}

	/**
	 * Forgets what the last graph left behind, before a graph is loaded.
	 */
	protected void clearBeforeLoadGraph() {
	}

	public void makeGraphActions() {
	}

	public List getMenuItems() {
		return new ArrayList();
	}

	public List getToolBarItems() {
		return new ArrayList();
	}

	public void changeActionsState(boolean state) {
	}

	protected void createEdgesActions() {
	}

	protected void createIconActions() {
	}

	protected void contributeEdgesEntries(List l) {
	}

	protected void contributeIconEntries(List l) {
	}

	protected void contributeRedrawEntry(List l) {
	}

	protected void changeEdgesActionsState() {
	}

	protected void changeIconsActionsState(boolean state) {
	}

	/**
	 * The graph is closed: its drawing is let go.
	 */
	public void closing() {
		if (graphInfo != null) {
			graphInfo.dispose();
		}
		if (graphManager != null) {
			graphManager.dispose();
		}
	}

	@Override
	public GraphInfo getGraphInfo() {
		return graphInfo;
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

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (!beginJob(monitor)) {
			return Status.CANCEL_STATUS;
		}
		clearBeforeLoadGraph();
		computeResults(graphModel, monitor);
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}
		graphModel.loadGraph(monitor);
		IStatus result = finalTSGraphOperations(monitor, Status.OK_STATUS);
		Display.getDefault().asyncExec(this::show);
		return result;
	}

	/**
	 * Brings up the graphs view, which shows the graph once the job is done.
	 */
	private void show() {
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.ez.analysis.display.view.GraphsView"); //$NON-NLS-1$
		} catch (PartInitException e) {
			LoggerFactory.getLogger(GraphAnalysisJob.class).error("graphs view cannot be shown", e); //$NON-NLS-1$
		}
	}
}
