package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: an Adabas file of a mainframe project.
 */
public class EZSourceAdabasFile extends EZObjectType {
}
