package com.ez.internal.analysis.config.inputs;

/**
 * Input type of an analysis: a Java project of the workspace.
 */
public class EZJavaProject extends EZProjectInputType {
}
