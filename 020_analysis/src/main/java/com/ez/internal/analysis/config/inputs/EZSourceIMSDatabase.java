package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an IMS/DB database.
 */
public class EZSourceIMSDatabase extends EZObjectType {
}
