/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

/**
 * Shows the page smaller, at the previous zoom level.
 */
public class ZoomOutAction extends AbstractReportViewerAction {

	public ZoomOutAction(IReportViewer viewer) {
		super(viewer);
		setText("Zoom out");
	}

	@Override
	protected boolean calculateEnabled() {
		IReportViewer v = getReportViewer();
		return v.getDocument() != null && v.getZoom() > ZoomComboContributionItem.ZOOMS[0];
	}

	@Override
	protected void runBusy() {
		IReportViewer v = getReportViewer();
		v.setZoom(ZoomComboContributionItem.next(v.getZoom(), false));
	}
}
