package com.ez.cobol.callgraph.nodes;

/**
 * Type of the call graph's IMS transaction nodes: it marks them for the graph filters and the legend.
 */
public class IMSTransactionNode {
}
