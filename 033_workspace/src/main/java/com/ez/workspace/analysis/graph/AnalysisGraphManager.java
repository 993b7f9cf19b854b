package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.TSEGraphManager;

/** OVERLAY (provisional, for compiling only): the graph manager of an analysis view. */
public class AnalysisGraphManager extends TSEGraphManager {
}
