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
import com.ez.workspace.ui.internal.Messages;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.command.editing.TSELayoutCommand;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.interactive.swing.TSSwingCanvas;
import com.tomsawyer.interactive.tool.TSTool;
import com.tomsawyer.service.layout.TSHierarchicalLayoutInputTailor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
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
		AnalysisIDSegment sg = id.getSegment(AnalysisIDSegment.class);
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

	/**
	 * Makes the actions on the canvas, once it is built: fit the graph in it, the mouse tools
	 * (select, pan, marquee zoom, interactive zoom, navigation along the edges) and the
	 * hierarchical layout.
	 */
	public void makeGraphActions() {
		fitAction = action("fit", IAction.AS_PUSH_BUTTON, () -> canvas.fitInCanvas()); //$NON-NLS-1$
		select = tool("select", canvas.getToolManager().getDefaultTool()); //$NON-NLS-1$
		pan = tool("pan", new DragTool((c, hit, x0, y0, x, y) -> c.scrollBy(x0 - x, y0 - y))); //$NON-NLS-1$
		// the dragged rectangle fills the canvas
		mzoom = tool("marqueeZoom", new DragTool((c, hit, x0, y0, x, y) -> { //$NON-NLS-1$
			Rectangle area = c.getControl().getClientArea();
			if (x != x0 || y != y0) {
				c.scrollBy((x0 + x - area.width) / 2, (y0 + y - area.height) / 2);
				c.zoomBy(Math.min(area.width / (Math.abs(x - x0) + 1.0), area.height / (Math.abs(y - y0) + 1.0)), area.width / 2, area.height / 2);
			}
		}));
		// a click zooms in twice; a drag up zooms in, a drag down zooms out
		izoom = tool("interactiveZoom", new DragTool((c, hit, x0, y0, x, y) -> c.zoomBy(Math.pow(2, y == y0 ? 1 : (y0 - y) / 100.0), x0, y0))); //$NON-NLS-1$
		// a click on an edge brings its end farther from the click to the middle of the canvas
		nedges = tool("navigateEdges", new DragTool((c, hit, x0, y0, x, y) -> { //$NON-NLS-1$
			if (hit instanceof TSEdge) {
				TSENode s = (TSENode) ((TSEdge) hit).getSourceNode(), t = (TSENode) ((TSEdge) hit).getTargetNode();
				Point ps = c.toCanvas(s.getCenterX(), s.getCenterY()), pt = c.toCanvas(t.getCenterX(), t.getCenterY());
				Point to = Math.hypot(ps.x - x, ps.y - y) > Math.hypot(pt.x - x, pt.y - y) ? ps : pt;
				Rectangle area = c.getControl().getClientArea();
				c.scrollBy(to.x - area.width / 2, to.y - area.height / 2);
			}
		}));
		select.setChecked(true);
		hierarchical = action("hierarchical", IAction.AS_PUSH_BUTTON, () -> { //$NON-NLS-1$
			TSCommand layout = doLayout(1, graphModel.getGraph());
			if (layout != null) {
				layout.execute();
			}
			canvas.fitInCanvas();
		});
	}

	private IAction action(String key, int style, Runnable run) {
		return new Action(Messages.getString(GraphAnalysisJob.class, key), style) {
			@Override
			public void run() {
				run.run();
			}
		};
	}

	/** @return the action that makes the tool the canvas' mouse tool, checked alone among the tools */
	private IAction tool(String key, TSTool tool) {
		return new Action(Messages.getString(GraphAnalysisJob.class, key), IAction.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				canvas.getToolManager().setDefaultTool(tool);
				for (IAction a : new IAction[] { select, pan, mzoom, izoom, nedges }) {
					a.setChecked(a == this);
				}
			}
		};
	}

	/** A mouse tool that acts when the left button is released, with where it was pressed. */
	private static class DragTool extends TSTool {

		interface Drag {
			void done(TSSwingCanvas canvas, TSGraphMember hit, int x0, int y0, int x, int y);
		}

		private final Drag drag;
		private int x0, y0;

		DragTool(Drag drag) {
			this.drag = drag;
		}

		@Override
		public void onMousePressed(TSGraphMember hit, int button, int x, int y) {
			x0 = x;
			y0 = y;
		}

		@Override
		public void onMouseReleased(TSGraphMember hit, int button, int x, int y) {
			if (button == 1) {
				drag.done(getCanvas(), hit, x0, y0, x, y);
			}
		}
	}

	public List getMenuItems() {
		return items(fitAction, null, select, pan, mzoom, izoom, null, nedges, null, hierarchical);
	}

	public List getToolBarItems() {
		return items(fitAction, null, select, pan, mzoom, izoom, nedges, null, hierarchical);
	}

	/** @return the contribution items of the actions, a separator for each null */
	private static List items(IAction... actions) {
		List items = new ArrayList();
		for (IAction a : actions) {
			items.add(a == null ? new Separator() : new ActionContributionItem(a));
		}
		return items;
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

	/**
	 * @return the info of the graph to show, none when the job left no graph
	 */
	@Override
	public GraphInfo getGraphInfo() {
		return graphModel != null && graphModel.getGraph() == null ? null : graphInfo;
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
		if (graphModel.getGraph() == null) {
			// the job wrote its graphs elsewhere (to files, one per input): none to show
			return Status.OK_STATUS;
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
