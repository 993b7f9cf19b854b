package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an IDMS set.
 */
public class EZSourceIDMSSet extends EZObjectType {
}
