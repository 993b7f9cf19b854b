/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the plain edge builder.
 */
package com.tomsawyer.graphicaldrawing.builder;

public class TSDefaultEdgeBuilder extends TSEdgeBuilder {
}
