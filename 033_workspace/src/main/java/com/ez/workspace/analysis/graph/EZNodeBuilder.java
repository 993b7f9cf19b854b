package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.builder.TSNodeBuilder;

/** OVERLAY (provisional). */
public class EZNodeBuilder extends TSNodeBuilder {
}
