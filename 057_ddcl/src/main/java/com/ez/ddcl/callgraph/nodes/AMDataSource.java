package com.ez.ddcl.callgraph.nodes;

/**
 * A data source of an application master graph.
 */
public class AMDataSource extends AMBaseNode {
}
