package com.ez.ddcl.callgraph.nodes;

/**
 * A screen of an application master graph.
 */
public class AMScreen extends AMBaseNode {
}
