package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: an MQ queue.
 */
public class EZSourceQueue extends EZObjectType {
}
