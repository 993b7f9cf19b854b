/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintAnchorIndex;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;
import net.sf.jasperreports.view.JRHyperlinkListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The viewer: holds the document, page and zoom, and makes the canvas that shows the page. A click on
 * a hyperlink moves to its local anchor or page, then tells the hyperlink listeners.
 */
public class ReportViewer implements IReportViewer {

	private static final Logger L = LoggerFactory.getLogger(ReportViewer.class);

	private final int style;
	private JasperPrint document;
	private String reason;
	private int pageIndex;
	private double zoom = 1.0;
	private ViewerCanvas canvas;
	private final List<JRHyperlinkListener> hyperlinkListeners = new ArrayList<JRHyperlinkListener>();
	private final List<Runnable> viewerListeners = new ArrayList<Runnable>();

	public ReportViewer(int style) {
		this.style = style;
	}

	public Control createControl(Composite parent) {
		canvas = new ViewerCanvas(parent, style, this);
		canvas.refresh();
		return canvas;
	}

	public ViewerCanvas getViewerCanvas() {
		return canvas;
	}

	@Override
	public JasperPrint getDocument() {
		return document;
	}

	@Override
	public void setDocument(JasperPrint document) {
		this.document = document;
		this.reason = null;
		this.pageIndex = 0;
		changed();
	}

	@Override
	public void unsetDocument(String reason) {
		this.document = null;
		this.reason = reason;
		this.pageIndex = 0;
		changed();
	}

	String getReason() {
		return reason;
	}

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public void setPageIndex(int index) {
		if (index >= 0 && index < getPageCount() && index != pageIndex) {
			pageIndex = index;
			changed();
		}
	}

	@Override
	public int getPageCount() {
		return document == null ? 0 : document.getPages().size();
	}

	@Override
	public double getZoom() {
		return zoom;
	}

	@Override
	public void setZoom(double zoom) {
		if (zoom > 0 && zoom != this.zoom) {
			this.zoom = zoom;
			changed();
		}
	}

	@Override
	public void fitZoom(boolean widthOnly) {
		if (document == null || canvas == null || canvas.isDisposed()) {
			return;
		}
		org.eclipse.swt.graphics.Rectangle area = canvas.getClientArea();
		double byWidth = (double) area.width / document.getPageWidth();
		double byHeight = (double) area.height / document.getPageHeight();
		setZoom(widthOnly ? byWidth : Math.min(byWidth, byHeight));
	}

	@Override
	public void addHyperlinkListener(JRHyperlinkListener listener) {
		hyperlinkListeners.add(listener);
	}

	@Override
	public void removeHyperlinkListener(JRHyperlinkListener listener) {
		hyperlinkListeners.remove(listener);
	}

	@Override
	public JRHyperlinkListener[] getHyperlinkListeners() {
		return hyperlinkListeners.toArray(new JRHyperlinkListener[0]);
	}

	@Override
	public void addViewerListener(Runnable listener) {
		viewerListeners.add(listener);
	}

	/**
	 * Follows a clicked hyperlink: a local anchor or page of the document becomes the current page,
	 * then every hyperlink listener is told.
	 */
	void hyperlinkClicked(JRPrintHyperlink link) {
		if (link.getHyperlinkTypeValue() == HyperlinkTypeEnum.LOCAL_ANCHOR && link.getHyperlinkAnchor() != null) {
			JRPrintAnchorIndex index = document.getAnchorIndexes().get(link.getHyperlinkAnchor());
			if (index != null) {
				setPageIndex(index.getPageIndex());
			}
		} else if (link.getHyperlinkTypeValue() == HyperlinkTypeEnum.LOCAL_PAGE && link.getHyperlinkPage() != null) {
			setPageIndex(link.getHyperlinkPage().intValue() - 1);
		}
		for (JRHyperlinkListener listener : getHyperlinkListeners()) {
			try {
				listener.gotoHyperlink(link);
			} catch (JRException e) {
				L.error("hyperlink listener failed", e);
			}
		}
	}

	private void changed() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.refresh();
		}
		for (Runnable listener : new ArrayList<Runnable>(viewerListeners)) {
			listener.run();
		}
	}
}
