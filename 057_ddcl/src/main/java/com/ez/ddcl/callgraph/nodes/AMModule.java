package com.ez.ddcl.callgraph.nodes;

/**
 * A module of an application master graph.
 */
public class AMModule extends AMBaseNode {
}
