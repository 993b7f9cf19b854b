package com.ez.internal.analysis.config.inputs;

/**
 * An input of an analysis: an SQL table of a mainframe project.
 */
public class EZSourceSQLTable extends EZObjectType {
}
