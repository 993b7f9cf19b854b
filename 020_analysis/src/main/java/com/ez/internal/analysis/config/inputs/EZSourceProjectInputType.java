package com.ez.internal.analysis.config.inputs;

/**
 * Input type of an analysis: a mainframe (EZSource) project.
 */
public class EZSourceProjectInputType extends EZProjectInputType {
}
