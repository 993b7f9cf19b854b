package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: a CL file of a mainframe project.
 */
public class EZSourceCLFile extends EZObjectType {
}
