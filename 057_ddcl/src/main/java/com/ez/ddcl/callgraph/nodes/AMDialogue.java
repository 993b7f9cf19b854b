package com.ez.ddcl.callgraph.nodes;

/**
 * A dialogue of an application master graph.
 */
public class AMDialogue extends AMBaseNode {
}
