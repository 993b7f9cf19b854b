package com.ez.ddcl.callgraph.nodes;

/**
 * A record of an application master graph.
 */
public class AMRecord extends AMBaseNode {
}
