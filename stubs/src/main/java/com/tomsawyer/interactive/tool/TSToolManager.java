/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the tools of a canvas, by name, and the one in use.
 */
package com.tomsawyer.interactive.tool;

import com.tomsawyer.interactive.swing.TSSwingCanvas;

import java.util.HashMap;
import java.util.Map;

public class TSToolManager {

	private final TSSwingCanvas canvas;
	private final Map<String, TSTool> tools = new HashMap<String, TSTool>();
	private TSTool defaultTool = new TSTool();

	public TSToolManager(TSSwingCanvas canvas) {
		this.canvas = canvas;
	}

	public void register(String name, TSTool tool) {
		tool.setCanvas(canvas);
		tools.put(name, tool);
	}

	public TSTool getTool(String name) {
		return tools.get(name);
	}

	public void setDefaultTool(TSTool tool) {
		tool.setCanvas(canvas);
		defaultTool = tool;
	}

	public TSTool getDefaultTool() {
		return defaultTool;
	}
}
