/*
 * Builds a tree of every node of the graph shown in the selected tab of the graphs view. Each node
 * expands to the targets of its outgoing edges. GraphsView.follow calls the callback when the view
 * opens, when the tab changes and when that tab's canvas repaints, and the callback keeps the tree
 * in step.
 */
package com.ez.analysis.display.view;

import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graph.TSGraph;
import com.tomsawyer.graph.TSNode;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The nodes of the graph in the selected tab of the graphs view, each with the targets of its
 * outgoing edges as children.
 */
public class GraphInnerStructureView extends ViewPart {

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setLabelProvider(new LabelProvider());
		// Children come fresh from a node's outgoing edges on each call, so a node with several
		// incoming edges shows under each source, and an edge back to an ancestor lets that
		// ancestor be expanded again below itself.
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((TSGraph) input).nodes().toArray();
			}

			public Object[] getChildren(Object node) {
				return ((TSNode) node).outEdges().stream().map(TSEdge::getTargetNode).toArray();
			}

			public Object getParent(Object node) {
				return null;
			}

			public boolean hasChildren(Object node) {
				return !((TSNode) node).outEdges().isEmpty();
			}
		});
		// The input changes only when the canvas's main display graph is a different object. A
		// repaint of the same graph refreshes the tree to pick up added or removed nodes, and a
		// null graph over a null input does nothing.
		GraphsView.follow(viewer.getControl(), canvas -> {
			Object graph = canvas == null ? null : canvas.getGraphManager().getMainDisplayGraph();
			if (graph != viewer.getInput()) {
				viewer.setInput(graph);
			} else if (graph != null) {
				viewer.refresh();
			}
		});
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
