package com.ez.java.project.graphs.callGraph.java;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.java.project.graphs.callGraph.java.nodes.CallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.ClassNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodCallNode;
import com.ez.java.project.graphs.callGraph.java.nodes.MethodDefNode;
import com.ez.java.project.model.JavaProject;
import com.tomsawyer.graph.TSNode;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.Map;

import org.eclipse.core.resources.IResource;

/**
 * What the drawn nodes of a Java call graph stand for: the call graph node of each drawn node,
 * and from it the source file of its class, the line of a call and the model id of the file.
 */
public class JavaCallGraphModel {

	private final Map<TSENode, CallNode> tsToCall;
	private JavaProject project;

	public JavaCallGraphModel(Map<TSENode, CallNode> tsToCall) {
		this.tsToCall = tsToCall;
	}

	public void setProject(JavaProject project) {
		this.project = project;
	}

	/**
	 * @return the source file of the class of the node: its "JAVARESOURCE", else the project's file
	 *         of its class; null for other nodes
	 */
	public IResource getResource(TSENode node) {
		Object res = node.getAttributeValue("JAVARESOURCE"); //$NON-NLS-1$
		if (res instanceof IResource) {
			return (IResource) res;
		}
		String cls = className(tsToCall.get(node));
		return cls == null || project == null ? null : project.getResource(cls + ".java", 4); //$NON-NLS-1$
	}

	private static String className(CallNode node) {
		if (node instanceof ClassNode) {
			return ((ClassNode) node).getFullName();
		}
		if (node instanceof MethodDefNode) {
			return ((MethodDefNode) node).getClsName();
		}
		if (node instanceof MethodCallNode) {
			return ((MethodCallNode) node).getCrClsName();
		}
		return null;
	}

	/**
	 * @return the line (first and last) of a call node, else null
	 */
	public int[] getTxtSelSg(TSENode node) {
		CallNode call = tsToCall.get(node);
		if (call instanceof MethodCallNode) {
			int line = ((MethodCallNode) call).getLine();
			return new int[] { line, line };
		}
		return null;
	}

	/**
	 * @return the model id of the node's source file: its "nodeEntityID", else the file's; null when
	 *         there is none
	 */
	public EZEntityID getFileEntity(TSENode node) {
		Object id = node.getAttributeValue("nodeEntityID"); //$NON-NLS-1$
		if (id instanceof EZEntityID) {
			return (EZEntityID) id;
		}
		IResource res = getResource(node);
		return res == null || project == null ? null : project.getLightModelID(res);
	}

	/**
	 * @return the node's source file as an analysis input, or null
	 */
	public EZObjectType getApplicableInputType(TSNode node) {
		if (!(node instanceof TSENode)) {
			return null;
		}
		EZEntityID id = getFileEntity((TSENode) node);
		IResource res = getResource((TSENode) node);
		if (id == null || res == null) {
			return null;
		}
		EZObjectType input = new EZObjectType();
		input.setEntID(id);
		input.setName(res.getName());
		input.setContext(EZEntityID.class);
		return input;
	}
}
