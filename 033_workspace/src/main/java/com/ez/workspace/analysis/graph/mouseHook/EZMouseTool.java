package com.ez.workspace.analysis.graph.mouseHook;

import com.tomsawyer.interactive.tool.TSTool;

/** OVERLAY (provisional). */
public class EZMouseTool extends TSTool {
	public EZMouseTool(GraphMouseActionsHookAdapter hook) { }
}
