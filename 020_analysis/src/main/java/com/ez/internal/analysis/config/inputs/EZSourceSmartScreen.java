package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: a SmartScreen of a mainframe project.
 */
public class EZSourceSmartScreen extends EZObjectType {
}
