/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

/**
 * Shows the first page.
 */
public class FirstPageAction extends AbstractReportViewerAction {

	public FirstPageAction(IReportViewer viewer) {
		super(viewer);
		setText("First page");
	}

	@Override
	protected boolean calculateEnabled() {
		IReportViewer v = getReportViewer();
		return v.getDocument() != null && v.getPageIndex() > 0;
	}

	@Override
	protected void runBusy() {
		IReportViewer v = getReportViewer();
		v.setPageIndex(0);
	}
}
