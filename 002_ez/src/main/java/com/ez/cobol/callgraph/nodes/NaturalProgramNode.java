package com.ez.cobol.callgraph.nodes;

/**
 * Type of the call graph's Natural program nodes: it marks them for the graph filters and the legend.
 */
public class NaturalProgramNode {
}
