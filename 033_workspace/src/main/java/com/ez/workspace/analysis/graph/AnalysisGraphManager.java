package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.TSEGraphManager;

/** The graph manager of an analysis graph. */
public class AnalysisGraphManager extends TSEGraphManager {
}
