package com.ez.report.generation.common;

/**
 * Kinds of the files made beside a report, offered by the export actions.
 */
public enum ExtraFileType {
	CSV, GRAPH
}
