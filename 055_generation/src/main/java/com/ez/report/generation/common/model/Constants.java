package com.ez.report.generation.common.model;

/**
 * Constants of the report plug-ins.
 */
public class Constants {

	/** separator of the paths built for report settings files */
	public static final String PATH_SEPARATOR = java.io.File.separator;

	private Constants() {
	}
}
