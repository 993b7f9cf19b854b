package com.ez.report.generation.common.configuration;

/**
 * Settings shared by the reports.
 */
public class ReportConfigurations {

	/** the image files accepted as report logo */
	public static final String[] LOGO_EXT = { "*.png", "*.jpg", "*.jpeg", "*.gif", "*.bmp" };

	private ReportConfigurations() {
	}
}
