package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: a data set of a mainframe project.
 */
public class EZSourceDataset extends EZObjectType {
}
