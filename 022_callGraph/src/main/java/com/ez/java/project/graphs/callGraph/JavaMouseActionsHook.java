package com.ez.java.project.graphs.callGraph;

import com.ez.workspace.analysis.graph.mouseHook.GraphMouseActionsHookAdapter;
import com.tomsawyer.graphicaldrawing.TSENode;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mouse hook of the Java call graph nodes: a double click opens the source file of the node
 * ("JAVARESOURCE"). The hooks of the graphs drawn after the Java one are kept in mouseAdapters.
 */
public class JavaMouseActionsHook extends GraphMouseActionsHookAdapter {

	private static final Logger L = LoggerFactory.getLogger(JavaMouseActionsHook.class);

	/** The mouse hooks of the graphs drawn after the Java one, or null. */
	Set<GraphMouseActionsHookAdapter> mouseAdapters;

	@Override
	public Action getDoubleClickAction(TSENode node) {
		final Object res = node == null ? null : node.getAttributeValue("JAVARESOURCE"); //$NON-NLS-1$
		if (!(res instanceof IFile)) {
			return null;
		}
		return new Action() {
			@Override
			public void run() {
				try {
					IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), (IFile) res);
				} catch (PartInitException e) {
					L.error("cannot open {}", res, e); //$NON-NLS-1$
				}
			}
		};
	}
}
