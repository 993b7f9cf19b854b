/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A combo in the tool bar showing the zoom in percent; choosing or typing a value sets it.
 */
public class ZoomComboContributionItem extends ContributionItem implements Listener {

	/** the zoom levels offered, smallest first */
	static final double[] ZOOMS = { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 4.0 };

	private final IReportViewer viewer;
	private Combo combo;

	public ZoomComboContributionItem(IReportViewer viewer) {
		this.viewer = viewer;
		viewer.addViewerListener(this::update);
	}

	/**
	 * @return the zoom level after (or before) the given zoom
	 */
	static double next(double zoom, boolean larger) {
		if (larger) {
			for (double z : ZOOMS) {
				if (z > zoom + 1e-6) {
					return z;
				}
			}
			return ZOOMS[ZOOMS.length - 1];
		}
		for (int i = ZOOMS.length - 1; i >= 0; i--) {
			if (ZOOMS[i] < zoom - 1e-6) {
				return ZOOMS[i];
			}
		}
		return ZOOMS[0];
	}

	@Override
	public void fill(ToolBar parent, int index) {
		ToolItem item = new ToolItem(parent, SWT.SEPARATOR, index);
		combo = new Combo(parent, SWT.DROP_DOWN);
		for (double z : ZOOMS) {
			combo.add(Math.round(z * 100) + "%");
		}
		combo.addListener(SWT.Selection, this);
		combo.addListener(SWT.DefaultSelection, this);
		combo.pack();
		item.setWidth(combo.getSize().x);
		item.setControl(combo);
		update();
	}

	@Override
	public void handleEvent(Event event) {
		String text = combo.getText().replace("%", "").trim();
		try {
			viewer.setZoom(Double.parseDouble(text) / 100);
		} catch (NumberFormatException e) {
			update();
		}
	}

	@Override
	public void update() {
		if (combo != null && !combo.isDisposed()) {
			combo.setText(Math.round(viewer.getZoom() * 100) + "%");
			combo.setEnabled(viewer.getDocument() != null);
		}
	}
}
