package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an include (copybook).
 */
public class EZSourceInclude extends EZObjectType {
}
