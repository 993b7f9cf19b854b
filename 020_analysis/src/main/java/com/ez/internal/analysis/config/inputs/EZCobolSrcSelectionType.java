package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: a text selection in a COBOL source.
 */
public class EZCobolSrcSelectionType extends EZObjectType {
}
