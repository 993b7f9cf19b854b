package com.ez.graphs.viewer.odb.utils;

import com.ez.cobol.callgraph.CallgraphNodeLegendInfo;
import com.ez.cobol.callgraph.nodes.IMSTransactionNode;
import com.ez.cobol.callgraph.nodes.NaturalProgramNode;
import com.ez.cobol.callgraph.nodes.PLIProgramNode;
import com.ez.cobol.callgraph.nodes.CobolProgramNode;
import com.ez.cobol.callgraph.nodes.QueueNode;
import com.ez.cobol.callgraph.nodes.TransactionNode;
import com.ez.cobol.callgraph.nodes.UnknownProgramNode;
import com.ez.graphs.internal.Messages;
import com.ez.mainframe.model.ProgramType;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;

import java.util.Set;

/**
 * Styles of the mainframe resource nodes of the call graphs. A resource type is "Program" (the
 * node's "prg type id" picks the language), "TranProxy" (CICS transaction), "IMSTransactionProxy"
 * or "MQQueueProxy".
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Sets the node's class and colour for its resource type and adds the type to the legend types.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void setResourceUIStyle(TSENode node, String resourceType, Set legendTypes) {
		Class<?> nodeClass;
		TSEColor color;
		if ("TranProxy".equals(resourceType)) { //$NON-NLS-1$
			nodeClass = TransactionNode.class;
			color = new TSEColor(255, 228, 181);
		} else if ("IMSTransactionProxy".equals(resourceType)) { //$NON-NLS-1$
			nodeClass = IMSTransactionNode.class;
			color = new TSEColor(255, 218, 185);
		} else if ("MQQueueProxy".equals(resourceType)) { //$NON-NLS-1$
			nodeClass = QueueNode.class;
			color = new TSEColor(216, 191, 216);
		} else {
			Integer prgType = (Integer) node.getAttributeValue("prg type id"); //$NON-NLS-1$
			if (prgType == null) {
				nodeClass = UnknownProgramNode.class;
			} else if (prgType == ProgramType.COBOL.getProgramTypeId()) {
				nodeClass = CobolProgramNode.class;
			} else if (prgType == ProgramType.PL1.getProgramTypeId()) {
				nodeClass = PLIProgramNode.class;
			} else if (prgType == ProgramType.NATURAL.getProgramTypeId()) {
				nodeClass = NaturalProgramNode.class;
			} else {
				nodeClass = UnknownProgramNode.class;
			}
			color = new TSEColor(175, 238, 238);
		}
		node.setAttribute("class_name", nodeClass); //$NON-NLS-1$
		node.setAttribute("Fill_Color", color); //$NON-NLS-1$
		legendTypes.add(new CallgraphNodeLegendInfo(nodeClass, getNodeLabel(nodeClass.getSimpleName(), false)));
	}

	/**
	 * @param resourceType a resource type or a node class name, e.g. "Program" or "QueueNode"
	 * @return its text, e.g. "Program" or "Programs"
	 */
	public static String getNodeLabel(String resourceType, boolean plural) {
		return Messages.getString(Utils.class, resourceType + (plural ? ".plural" : ".label")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
