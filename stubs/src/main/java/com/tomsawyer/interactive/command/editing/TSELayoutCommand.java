/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): lays out the graph of its input data on a canvas, through the worker it creates.
 */
package com.tomsawyer.interactive.command.editing;

import com.tomsawyer.interactive.command.TSCommand;
import com.tomsawyer.interactive.service.TSEAllOptionsServiceInputData;
import com.tomsawyer.interactive.swing.TSSwingCanvas;

public class TSELayoutCommand extends TSCommand {

	private final TSSwingCanvas canvas;
	private final TSEAllOptionsServiceInputData inputData;

	public TSELayoutCommand(TSSwingCanvas canvas, TSEAllOptionsServiceInputData inputData, int operation) {
		this.canvas = canvas;
		this.inputData = inputData;
	}

	public TSSwingCanvas getCanvas() {
		return canvas;
	}

	public TSEAllOptionsServiceInputData getInputData() {
		return inputData;
	}

	protected TSBaseLayoutWorker createLayoutWorker() {
		return new TSSwingLayoutWorker(this);
	}

	@Override
	protected void doAction() {
		createLayoutWorker().run();
	}
}
