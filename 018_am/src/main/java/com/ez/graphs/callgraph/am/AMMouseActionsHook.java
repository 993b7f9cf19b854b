/*
 * Routes graph clicks on Application Master elements to the properties view. A node whose
 * Application_Master_Node attribute holds an AMBaseNode is wrapped in an entity ID, and an edge
 * whose Application_Master_Edge attribute holds AMEdgeProperties is passed on as it is. Anything
 * else falls back to the mainframe hook. The hook also marks AM edges as having properties.
 */
package com.ez.graphs.callgraph.am;

import com.ez.cobol.callgraph.MainframeMouseActionsHook;
import com.ez.ddcl.callgraph.AMEdgeProperties;
import com.ez.ddcl.callgraph.nodes.AMBaseNode;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEEdge;
import com.tomsawyer.graphicaldrawing.TSENode;

import org.eclipse.jface.viewers.StructuredSelection;

public class AMMouseActionsHook extends MainframeMouseActionsHook 
{
	public AMMouseActionsHook(EZEntityID analysisId )
	{
	  super(analysisId);
	}
	
	@Override
	public void makeSelection4Properties(final TSENode node)
	{
		Object res = node.getAttributeValue("Application_Master_Node");
		if ((res != null) && (res instanceof AMBaseNode))
		{
			EZEntityID id = new EZEntityID();
			// The EZSourceMainframeNodeIdSg segment is the shape that AMSection.Filter and
			// AMSection.setSectionInput look for.
			id.addSegment(new EZSourceMainframeNodeIdSg(res));
			selectJob.setSelection(new StructuredSelection(id));
			selectJob.schedule();
		}
		else
			super.makeSelection4Properties(node);
	}
	
	@Override
	public void makeSelection4Properties(final TSEEdge edge, final Object contextData)
	{
		Object res = edge.getAttributeValue("Application_Master_Edge");
		if ((res != null) && (res instanceof AMEdgeProperties))
		{
			selectJob.setSelection(new StructuredSelection(res));
			selectJob.schedule();
		}
		else
			super.makeSelection4Properties(edge, contextData);
	}
	
	
	@Override
	public Object overrideTSMemberAttribute(final TSGraphMember tsMember, final String attr)
	{
		Object val = null;
		// TRUE is stored on an AM edge only when the edge lacks the attribute, so later lookups
		// find it on the member itself; every other case is left to the superclass.
		if("HAS_PROPERTIES_IN_PROPVIEW".equals(attr) && !tsMember.hasAttribute(attr) && tsMember.hasAttribute("Application_Master_Edge")){
			val = Boolean.TRUE;
			tsMember.setAttribute("HAS_PROPERTIES_IN_PROPVIEW", val);
		}
		if(val== null){
			val = super.overrideTSMemberAttribute(tsMember, attr);			
		}
		return val;		
	}


}
