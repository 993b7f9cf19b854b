/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

/**
 * Shows the page larger, at the next zoom level.
 */
public class ZoomInAction extends AbstractReportViewerAction {

	public ZoomInAction(IReportViewer viewer) {
		super(viewer);
		setText("Zoom in");
	}

	@Override
	protected boolean calculateEnabled() {
		IReportViewer v = getReportViewer();
		return v.getDocument() != null && v.getZoom() < ZoomComboContributionItem.ZOOMS[ZoomComboContributionItem.ZOOMS.length - 1];
	}

	@Override
	protected void runBusy() {
		IReportViewer v = getReportViewer();
		v.setZoom(ZoomComboContributionItem.next(v.getZoom(), true));
	}
}
