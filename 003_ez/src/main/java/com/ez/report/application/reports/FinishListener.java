package com.ez.report.application.reports;

import com.ez.report.application.model.AbstractReport;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IStatus;

/**
 * Interface for the listener to the ending report generation event
 */
public interface FinishListener {
	/**
	 * Method called when the job finishes
	 * 
	 * @param model
	 *            the report model
	 * @param print
	 *            the JasperPrint
	 * @param exportToPDF
	 *            true if the docs have to be exported to PDF or docx
	 * @param err
	 *            any error generated during performing the operation
	 */
	public IStatus reportFinished(AbstractReport model, JasperPrint print, boolean exportToPDF, IStatus err);
}
