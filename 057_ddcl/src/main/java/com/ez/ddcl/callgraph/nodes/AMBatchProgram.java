package com.ez.ddcl.callgraph.nodes;

/**
 * A batch program of an application master graph.
 */
public class AMBatchProgram extends AMBaseNode {
}
