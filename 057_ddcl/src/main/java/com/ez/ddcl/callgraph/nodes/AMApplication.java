package com.ez.ddcl.callgraph.nodes;

/**
 * An application of an application master graph.
 */
public class AMApplication extends AMBaseNode {
}
