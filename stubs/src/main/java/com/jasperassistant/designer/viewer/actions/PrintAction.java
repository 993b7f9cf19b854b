/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.slf4j.LoggerFactory;

/**
 * Prints the document, asking for the printer.
 */
public class PrintAction extends AbstractReportViewerAction {

	public PrintAction(IReportViewer viewer) {
		super(viewer);
		setText("Print");
	}

	@Override
	protected void runBusy() {
		try {
			JasperPrintManager.printReport(getReportViewer().getDocument(), true);
		} catch (JRException e) {
			LoggerFactory.getLogger(PrintAction.class).error("printing failed", e);
		}
	}
}
