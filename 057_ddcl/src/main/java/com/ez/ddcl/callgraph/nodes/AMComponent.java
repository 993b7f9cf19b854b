package com.ez.ddcl.callgraph.nodes;

/**
 * A component of an application master graph.
 */
public class AMComponent extends AMBaseNode {
}
