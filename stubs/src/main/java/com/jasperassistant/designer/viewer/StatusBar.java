/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A line under the viewer telling the page shown, the number of pages and the zoom.
 */
public class StatusBar {

	private IReportViewer viewer;
	private Label label;

	public void setReportViewer(IReportViewer viewer) {
		this.viewer = viewer;
		viewer.addViewerListener(this::update);
	}

	public Control createControl(Composite parent) {
		label = new Label(parent, SWT.NONE);
		update();
		return label;
	}

	private void update() {
		if (label == null || label.isDisposed() || viewer == null) {
			return;
		}
		label.setText(viewer.getDocument() == null ? ""
				: "Page " + (viewer.getPageIndex() + 1) + " of " + viewer.getPageCount() + "   "
						+ Math.round(viewer.getZoom() * 100) + "%");
	}
}
