package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: a DD name.
 */
public class EZSourceDDName extends EZObjectType {
}
