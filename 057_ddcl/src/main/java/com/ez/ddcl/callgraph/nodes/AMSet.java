package com.ez.ddcl.callgraph.nodes;

/**
 * A set of an application master graph.
 */
public class AMSet extends AMBaseNode {
}
