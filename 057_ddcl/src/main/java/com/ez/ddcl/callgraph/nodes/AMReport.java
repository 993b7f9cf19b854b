package com.ez.ddcl.callgraph.nodes;

/**
 * A report of an application master graph.
 */
public class AMReport extends AMBaseNode {
}
