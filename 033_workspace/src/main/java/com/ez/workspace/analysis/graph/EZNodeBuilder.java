package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;

/** Node builder of the analysis graphs. */
public class EZNodeBuilder extends TSNodeBuilder {
}
