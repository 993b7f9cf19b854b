package com.ez.cobol.callgraph.nodes;

/**
 * Type of the call graph's Smart screen nodes: it marks them for the graph filters and the legend.
 */
public class SmartScreenNode {
}
