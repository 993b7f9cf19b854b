package com.ez.ddcl.callgraph.nodes;

/**
 * A report program of an application master graph.
 */
public class AMReportProgram extends AMBaseNode {
}
