package com.ez.cobol.callgraph.nodes;

/**
 * Type of the call graph's TPMSX map nodes: it marks them for the graph filters and the legend.
 */
public class TPMSXMapNode {
}
