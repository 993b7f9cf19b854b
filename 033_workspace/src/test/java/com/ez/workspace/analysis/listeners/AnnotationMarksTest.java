/*
 * Checks that WUStateListener marks graph nodes from an AnnotationEvent's state map. It sets the
 * node's "annotation" attribute to "true" for TRUE and "!true" for FALSE, and only on the node
 * registered under an entity that equals the event's id. A second node under an id equal only to
 * itself keeps no attribute.
 */
package com.ez.workspace.analysis.listeners;

import static org.junit.Assert.assertEquals;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.state.AnnotationEvent;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * An annotation event marks the graph nodes of the entities it names, and only those.
 */
public class AnnotationMarksTest {

	@Test
	public void annotationEventsMarkTheNodesOfTheirEntities() {
		Shell shell = new Shell();
		try {
			WUPartStateManager manager = new WUPartStateManager();
			// The manager is given a canvas over a new graph manager before any nodes are
			// registered.
			manager.setCanvas(new TSSwingCanvas(shell, new TSEGraphManager()));
			EZEntityID id = new EZEntityID();
			TSENode annotated = new TSENode();
			TSENode other = new TSENode();
			manager.register(id, annotated);
			// This id's equals holds only for itself, so it never matches the event's id and its
			// node must stay unmarked.
			manager.register(new EZEntityID() {
				@Override
				public boolean equals(Object obj) {
					return obj == this;
				}
			}, other);

			AnnotationEvent event = new AnnotationEvent();
			event.addInStateMap(id, Boolean.TRUE);
			new WUStateListener(manager).notify(event);
			assertEquals("true", annotated.getAttributeValue("annotation")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(null, other.getAttributeValue("annotation")); //$NON-NLS-1$

			// A new event carrying FALSE for the same id turns the attribute from "true" into
			// "!true".
			event = new AnnotationEvent();
			event.addInStateMap(id, Boolean.FALSE);
			new WUStateListener(manager).notify(event);
			assertEquals("!true", annotated.getAttributeValue("annotation")); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			shell.dispose();
		}
	}
}
