package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an IMS/DB field.
 */
public class EZSourceIMSDBField extends EZObjectType {
}
