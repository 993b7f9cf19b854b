package com.ez.ddcl.callgraph.nodes;

/**
 * A file of an application master graph.
 */
public class AMFile extends AMBaseNode {
}
