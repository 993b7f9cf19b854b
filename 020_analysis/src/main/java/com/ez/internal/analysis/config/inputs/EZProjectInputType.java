package com.ez.internal.analysis.config.inputs;

/**
 * Analysis input: a project.
 */
public class EZProjectInputType extends EZObjectType {
}
