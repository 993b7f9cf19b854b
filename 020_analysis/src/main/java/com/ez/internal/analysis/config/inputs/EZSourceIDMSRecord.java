package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an IDMS record.
 */
public class EZSourceIDMSRecord extends EZObjectType {
}
