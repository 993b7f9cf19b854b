package com.ez.ddcl.callgraph.nodes;

/**
 * A TP service of an application master graph.
 */
public class AMTPService extends AMBaseNode {
}
