package com.ez.ddcl.callgraph.nodes;

/**
 * An exchange of an application master graph.
 */
public class AMExchange extends AMBaseNode {
}
