/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

/**
 * Zooms so that the whole page is shown.
 */
public class ZoomFitPageAction extends AbstractReportViewerAction {

	public ZoomFitPageAction(IReportViewer viewer) {
		super(viewer);
		setText("Fit page");
	}

	@Override
	protected boolean calculateEnabled() {
		IReportViewer v = getReportViewer();
		return v.getDocument() != null;
	}

	@Override
	protected void runBusy() {
		IReportViewer v = getReportViewer();
		v.fitZoom(false);
	}
}
