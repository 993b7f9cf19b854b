/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRHyperlinkListener;

/**
 * A viewer of a filled report: its document, current page and zoom.
 */
public interface IReportViewer {

	JasperPrint getDocument();

	void setDocument(JasperPrint document);

	/** Shows no document; the reason is shown in place of the pages. */
	void unsetDocument(String reason);

	int getPageIndex();

	void setPageIndex(int index);

	int getPageCount();

	double getZoom();

	void setZoom(double zoom);

	/** Sets the zoom that shows the whole page (or its whole width) in the area of the viewer. */
	void fitZoom(boolean widthOnly);

	void addHyperlinkListener(JRHyperlinkListener listener);

	void removeHyperlinkListener(JRHyperlinkListener listener);

	JRHyperlinkListener[] getHyperlinkListeners();

	/** The listener is run after each change of document, page or zoom. */
	void addViewerListener(Runnable listener);
}
