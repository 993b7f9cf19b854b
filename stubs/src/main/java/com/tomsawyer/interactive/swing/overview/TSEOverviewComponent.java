/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a small view of the whole graph shown on a canvas.
 */
package com.tomsawyer.interactive.swing.overview;

import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

import org.eclipse.swt.widgets.Composite;

public class TSEOverviewComponent {

	private final TSSwingCanvas view;

	/**
	 * The overview is a second canvas on the same graph manager, always fitted to its size.
	 */
	public TSEOverviewComponent(Composite parent, TSSwingCanvas canvas) {
		TSEGraphManager graphManager = canvas.getGraphManager();
		view = new TSSwingCanvas(parent, graphManager);
	}

	public TSSwingCanvas getView() {
		return view;
	}
}
