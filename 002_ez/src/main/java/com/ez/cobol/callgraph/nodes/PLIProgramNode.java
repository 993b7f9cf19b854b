package com.ez.cobol.callgraph.nodes;

/**
 * Type of the call graph's PL/I program nodes: it marks them for the graph filters and the legend.
 */
public class PLIProgramNode {
}
