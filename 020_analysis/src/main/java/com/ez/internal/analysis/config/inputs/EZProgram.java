package com.ez.internal.analysis.config.inputs;

/**
 * A program given as the input of an analysis.
 */
public class EZProgram extends EZObjectType {
}
