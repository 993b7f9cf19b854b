package com.ez.cobol.callgraph;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Mouse hook of the mainframe graphs: a selected node is shown in the Properties view as the
 * mainframe resource it stands for (its "Node_Mainframe" attribute, else its name).
 */
public class MainframeMouseActionsHook extends GraphMouseActionsHookAdapter {

	/** The id of the analysis whose graph the hook serves. */
	protected final EZEntityID analysisId;

	public MainframeMouseActionsHook(EZEntityID analysisId) {
		this.analysisId = analysisId;
	}

	public void makeSelection4Properties(TSENode node) {
		Object res = node.getAttributeValue("Node_Mainframe"); //$NON-NLS-1$
		EZEntityID id = new EZEntityID();
		id.addSegment(new EZSourceMainframeNodeIdSg(res != null ? res : node.getName()));
		selectJob.setSelection(new StructuredSelection(id));
		selectJob.schedule();
	}

	/**
	 * Edges of mainframe graphs have no properties.
	 */
	public void makeSelection4Properties(TSEEdge edge, Object contextData) {
		selectJob.setSelection(StructuredSelection.EMPTY);
		selectJob.schedule();
	}

	/**
	 * @return the value this hook gives the attribute of the member, or null to keep the member's
	 */
	public Object overrideTSMemberAttribute(TSGraphMember tsMember, String attr) {
		return null;
	}
}
