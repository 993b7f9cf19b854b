package com.ez.workspace.analysis.graph.job;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractSharedAnalysis;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphFilterInfo;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.graph.model.GraphInfoAdapter;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;

/** OVERLAY (provisional). */
public abstract class GraphAnalysisJob extends AbstractAnalysisJob {
	protected EZEntityID id;
	protected AbstractSharedAnalysis analysis;
	protected GraphInfoAdapter graphInfo;
	protected GraphFilterInfo gfi;
	protected AbstractAnalysisGraphModel graphModel;
	protected TSEGraphManager graphManager;
	protected TSSwingCanvas canvas;
	protected LegendPanel legend;
	protected GraphMouseActionsHookAdapter.SelectJob selectJob;
	protected IAction fitAction, select, pan, mzoom, izoom, nedges, hierarchical;
	public GraphAnalysisJob(EZEntityID id) {
		super("graph");
		this.id = id;
		AnalysisIDSegment sg = (AnalysisIDSegment) id.getSegment(AnalysisIDSegment.class);
		if (sg != null) {
			setAnalysis(sg.getAnalysis());
		}
	}
	@Override
	public void setAnalysis(EZAnalysis analysis) {
		super.setAnalysis(analysis);
		this.analysis = (AbstractSharedAnalysis) analysis;
	}
	protected void initGraphDetails() { }
	public void buildComponents(Composite composite) { }
	protected abstract void computeResults(AbstractAnalysisGraphModel model, IProgressMonitor monitor);
	protected IStatus finalTSGraphOperations(IProgressMonitor monitor, IStatus result) { return result; }
	protected TSCommand doLayout(int type, TSEGraph graph) { return null; }
	public void makeGraphActions() { }
	public List getMenuItems() { return new ArrayList(); }
	public List getToolBarItems() { return new ArrayList(); }
	public void changeActionsState(boolean state) { }
	protected void createEdgesActions() { }
	protected void createIconActions() { }
	protected void contributeEdgesEntries(List l) { }
	protected void contributeIconEntries(List l) { }
	protected void contributeRedrawEntry(List l) { }
	protected void changeEdgesActionsState() { }
	protected void changeIconsActionsState(boolean state) { }
	public void closing() { }
	public GraphInfo getGraphInfo() { return graphInfo; }
	public void init() { }
	public void markAsDirty() { }
	public boolean isDirty() { return false; }
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		computeResults(graphModel, monitor);
		return Status.OK_STATUS;
	}
}
