package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an IMS/DB segment.
 */
public class EZSourceIMSDBSegment extends EZObjectType {
}
