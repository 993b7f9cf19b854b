package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: a program variable.
 */
public class EZSourceVariable extends EZObjectType {
}
