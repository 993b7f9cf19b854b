package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: a Datacom table of a mainframe project.
 */
public class EZSourceDatacom extends EZObjectType {
}
