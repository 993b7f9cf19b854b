package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: a printer file of a mainframe project.
 */
public class EZSourcePrinterFile extends EZObjectType {
}
