/*
 * Every method here is an inert default: the right-click lookups return a new empty list, the
 * click, double-click and attribute lookups return null, and the boolean queries return false.
 * EZMouseTool calls makeSelection4Properties and then runs getClickSelection on a left press, runs
 * getDoubleClickAction on a double click, and builds a menu only from a non-empty
 * getRightClickContributions. With these defaults a graph does nothing with the mouse, and
 * subclasses override only what they need. The setters store shared context for those overrides.
 */
package com.ez.workspace.analysis.graph.mouseHook;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.workspace.analysis.EZAnalysis;
import com.ez.workspace.analysis.graph.model.AbstractAnalysisGraphModel;
import com.ez.workspace.analysis.graph.model.GraphInfo;
import com.ez.workspace.analysis.job.SelectionJob;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

/** What a graph does with the mouse on its nodes and edges: selection, actions and menus; by default nothing. */
public class GraphMouseActionsHookAdapter {
	/**
	 * These fields stay null until their setters run, so an override that reads them depends on
	 * being set up first.
	 */
	protected EZAnalysis analysis;
	protected AbstractAnalysisGraphModel graphModel;
	protected GraphInfo graphInfo;
	protected SelectionJob selectJob;
	public void setAnalysis(EZAnalysis analysis) { this.analysis = analysis; }
	public void setGraphModel(AbstractAnalysisGraphModel m) { graphModel = m; }
	public void setGraphInfo(GraphInfo i) { graphInfo = i; }
	public void setSelectJob(SelectionJob j) { selectJob = j; }
	public boolean contribute(TSENode node) { return false; }
	/**
	 * This returns a fresh empty list rather than null, and EZMouseTool opens no menu in either
	 * case.
	 */
	public List getRightClickContributions(TSENode node) { return new ArrayList(); }
	public List getRightClickContributions(TSEEdge edge, Object data) { return new ArrayList(); }
	/**
	 * A null action is skipped by EZMouseTool; it passes null as the data of the edge variants.
	 */
	public Action getClickSelection(TSENode node) { return null; }
	public Action getClickSelection(TSEEdge edge, Object data) { return null; }
	public Action getDoubleClickAction(TSENode node) { return null; }
	public Action getDoubleClickAction(TSEEdge edge) { return null; }
	public void makeSelection4Properties(TSENode node) { }
	public void makeSelection4Properties(TSEEdge edge, Object data) { }
	public Object overrideTSMemberAttribute(TSGraphMember m, String attr) { return null; }
	public boolean containsInput(EZObjectType t) { return false; }
}
