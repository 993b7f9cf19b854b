package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: an IMS database of a mainframe project.
 */
public class EZSourceIMSDB extends EZObjectType {
}
