package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: an SCL program of a mainframe project.
 */
public class EZSCLProgram extends EZObjectType {
}
