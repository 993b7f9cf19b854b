/*
 * Carries the settings of one contributed report, filled field by field through its setters; of
 * them only the report name, the builder class name and the report class name can be read back
 * through this type.
 */
package com.ez.report.generation.common.model;

/**
 * A report, as contributed to the report extension point: its id, name, group and the classes that
 * build, model, run it and give its inputs.
 */
public class ReportInformation {

	private String reportID;
	private String reportName;
	private String imageName;
	private String reportGroupId;
	/**
	 * A Boolean rather than a boolean, so it stays null until set, which is distinct from false.
	 */
	private Boolean hasProperties;
	private String reportPropertyViewID;
	/**
	 * The classes are kept as names, so no class is loaded when this object is filled; a name that
	 * does not resolve shows up only where a class is made from it.
	 */
	private String builderClassName;
	private String reportClassName;
	private String reportExecutorClassName;
	private String inputProviderClassName;
	private String bundleName;

	public void setReportID(String reportID) {
		this.reportID = reportID;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setReportGroupId(String reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	public void setHasProperties(Boolean hasProperties) {
		this.hasProperties = hasProperties;
	}

	public void setReportPropertyViewID(String reportPropertyViewID) {
		this.reportPropertyViewID = reportPropertyViewID;
	}

	public String getBuilderClassName() {
		return builderClassName;
	}

	public void setBuilderClassName(String builderClassName) {
		this.builderClassName = builderClassName;
	}

	public String getReportClassName() {
		return reportClassName;
	}

	public void setReportClassName(String reportClassName) {
		this.reportClassName = reportClassName;
	}

	public void setReportExecutorClassName(String reportExecutorClassName) {
		this.reportExecutorClassName = reportExecutorClassName;
	}

	public void setInputProviderClassName(String inputProviderClassName) {
		this.inputProviderClassName = inputProviderClassName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}
}
