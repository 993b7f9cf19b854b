/*
 * Stand-in for the JasperAssistant report viewer (com.jasperassistant.designer.viewer), which shows
 * filled JasperReports documents in SWT. This small viewer renders each page with the AWT exporter
 * of JasperReports into an image drawn on an SWT canvas.
 */
package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintHyperlink;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.type.HyperlinkTypeEnum;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The canvas showing the current page of the viewer at its zoom, scrolled by its scroll bars. A click
 * on an element with a hyperlink follows it.
 */
public class ViewerCanvas extends Canvas {

	private static final Logger L = LoggerFactory.getLogger(ViewerCanvas.class);

	private final ReportViewer viewer;
	private Image reportImage;

	ViewerCanvas(Composite parent, int style, ReportViewer viewer) {
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		this.viewer = viewer;
		addPaintListener(e -> paint(e.gc));
		getHorizontalBar().addListener(SWT.Selection, e -> redraw());
		getVerticalBar().addListener(SWT.Selection, e -> redraw());
		addListener(SWT.Resize, e -> updateScrollBars());
		addListener(SWT.MouseUp, e -> click(e.x, e.y));
		addListener(SWT.Dispose, e -> disposeImage());
	}

	/**
	 * @return the image of the page shown, null when no page is shown
	 */
	public Image getReportImage() {
		return reportImage;
	}

	public void setHorizontalSelection(int selection) {
		getHorizontalBar().setSelection(selection);
	}

	public void setVerticalSelection(int selection) {
		getVerticalBar().setSelection(selection);
	}

	public void repaint() {
		redraw();
	}

	/** Renders the current page again (after a change of document, page or zoom). */
	void refresh() {
		disposeImage();
		if (viewer.getDocument() != null && viewer.getPageCount() > 0) {
			try {
				BufferedImage page = (BufferedImage) JasperPrintManager.printPageToImage(viewer.getDocument(),
						viewer.getPageIndex(), (float) viewer.getZoom());
				reportImage = new Image(getDisplay(), toImageData(page));
			} catch (JRException e) {
				L.error("cannot render page {}", viewer.getPageIndex(), e);
			}
		}
		getHorizontalBar().setSelection(0);
		getVerticalBar().setSelection(0);
		updateScrollBars();
		redraw();
	}

	private static ImageData toImageData(BufferedImage image) {
		ImageData data = new ImageData(image.getWidth(), image.getHeight(), 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				data.setPixel(x, y, image.getRGB(x, y) & 0xFFFFFF);
			}
		}
		return data;
	}

	private void updateScrollBars() {
		Rectangle area = getClientArea();
		Rectangle size = reportImage == null ? new Rectangle(0, 0, 0, 0) : reportImage.getBounds();
		setBar(getHorizontalBar(), size.width, area.width);
		setBar(getVerticalBar(), size.height, area.height);
	}

	private static void setBar(ScrollBar bar, int content, int visible) {
		bar.setMaximum(Math.max(content, 1));
		bar.setThumb(Math.max(Math.min(visible, content), 1));
		bar.setPageIncrement(Math.max(visible, 1));
		bar.setEnabled(content > visible);
	}

	private void paint(GC gc) {
		if (reportImage != null) {
			gc.drawImage(reportImage, -getHorizontalBar().getSelection(), -getVerticalBar().getSelection());
		} else if (viewer.getReason() != null) {
			gc.drawText(viewer.getReason(), 5, 5);
		}
	}

	private void click(int x, int y) {
		if (viewer.getDocument() == null || viewer.getPageCount() == 0) {
			return;
		}
		double zoom = viewer.getZoom();
		int px = (int) ((x + getHorizontalBar().getSelection()) / zoom);
		int py = (int) ((y + getVerticalBar().getSelection()) / zoom);
		JRPrintHyperlink link = find(viewer.getDocument().getPages().get(viewer.getPageIndex()).getElements(), px, py, 0, 0);
		if (link != null) {
			viewer.hyperlinkClicked(link);
		}
	}

	private static JRPrintHyperlink find(List<JRPrintElement> elements, int x, int y, int offX, int offY) {
		for (JRPrintElement e : elements) {
			int ex = offX + e.getX();
			int ey = offY + e.getY();
			if (x < ex || x >= ex + e.getWidth() || y < ey || y >= ey + e.getHeight()) {
				continue;
			}
			if (e instanceof JRPrintFrame) {
				JRPrintHyperlink link = find(((JRPrintFrame) e).getElements(), x, y, ex, ey);
				if (link != null) {
					return link;
				}
			}
			if (e instanceof JRPrintHyperlink && ((JRPrintHyperlink) e).getHyperlinkTypeValue() != HyperlinkTypeEnum.NONE) {
				return (JRPrintHyperlink) e;
			}
		}
		return null;
	}

	private void disposeImage() {
		if (reportImage != null) {
			reportImage.dispose();
			reportImage = null;
		}
	}
}
