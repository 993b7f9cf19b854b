/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A text field in the tool bar showing the page number; typing a number and Enter shows that page.
 */
public class PageNumberContributionItem extends ContributionItem {

	private final IReportViewer viewer;
	private Text text;

	public PageNumberContributionItem(IReportViewer viewer) {
		this.viewer = viewer;
		viewer.addViewerListener(this::update);
	}

	@Override
	public void fill(ToolBar parent, int index) {
		ToolItem item = new ToolItem(parent, SWT.SEPARATOR, index);
		text = new Text(parent, SWT.BORDER | SWT.RIGHT);
		text.setText("0000");
		text.pack();
		item.setWidth(text.getSize().x);
		item.setControl(text);
		text.addListener(SWT.DefaultSelection, e -> {
			try {
				viewer.setPageIndex(Integer.parseInt(text.getText().trim()) - 1);
			} catch (NumberFormatException ex) {
				// not a number: the current page is shown again
			}
			update();
		});
		update();
	}

	@Override
	public void update() {
		if (text != null && !text.isDisposed()) {
			text.setText(viewer.getDocument() == null ? "" : String.valueOf(viewer.getPageIndex() + 1));
			text.setEnabled(viewer.getDocument() != null);
		}
	}
}
