/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): what a canvas does with the mouse. The canvas passes each press, release and double click
 * with the node or edge under the pointer (null over the background).
 */
package com.tomsawyer.interactive.tool;

import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

public class TSTool {

	private TSSwingCanvas canvas;

	public TSSwingCanvas getCanvas() {
		return canvas;
	}

	public void setCanvas(TSSwingCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * @param button 1 left, 3 right
	 */
	public void onMousePressed(TSGraphMember hit, int button, int x, int y) {
	}

	public void onMouseReleased(TSGraphMember hit, int button, int x, int y) {
	}

	public void onMouseDoubleClicked(TSGraphMember hit, int x, int y) {
	}
}
