package com.ez.report.generation.common;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Delivers a filled report: shows it or writes it to files.
 */
public interface ReportOutputProvider {

	GenerationStatus showResults(IProgressMonitor monitor);

	void setDocument(JasperPrint reportDocument);

	void setFilePath(String path);

	void setFileName(String fileName);

	List<String> getOutputFiles();
}
