/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the view that draws the graph on display of a graph manager and hands mouse events to its
 * tool. Here it draws on an SWT canvas (nodes as rounded boxes with their names, edges as arrows)
 * scaled to fit, and shows a node's tooltip under the pointer.
 */
package com.tomsawyer.interactive.swing;

import com.tomsawyer.drawing.geometry.shared.TSConstRect;
import com.tomsawyer.graph.TSEdge;
import com.tomsawyer.graph.TSGraphMember;
import com.tomsawyer.graphicaldrawing.TSEGraph;
import com.tomsawyer.graphicaldrawing.TSEGraphManager;
import com.tomsawyer.graphicaldrawing.TSENode;
import com.tomsawyer.interactive.tool.TSToolManager;

import java.awt.Color;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TSSwingCanvas {

	private static final int MARGIN = 20;

	private final TSEGraphManager graphManager;
	private final TSToolManager toolManager = new TSToolManager(this);
	private final Canvas control;
	private double zoom = 1, minX, minY;

	public TSSwingCanvas(Composite parent, TSEGraphManager graphManager) {
		this.graphManager = graphManager;
		control = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		control.setData(this);
		control.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		control.addPaintListener(e -> paint(e));
		control.addListener(SWT.Resize, e -> fitInCanvas());
		control.addListener(SWT.MouseHover, e -> {
			TSGraphMember hit = getHitObject(e.x, e.y);
			control.setToolTipText(hit instanceof TSENode ? ((TSENode) hit).getTooltipText() : null);
		});
		control.addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent e) {
				toolManager.getDefaultTool().onMousePressed(getHitObject(e.x, e.y), e.button, e.x, e.y);
			}

			public void mouseUp(MouseEvent e) {
				toolManager.getDefaultTool().onMouseReleased(getHitObject(e.x, e.y), e.button, e.x, e.y);
			}

			public void mouseDoubleClick(MouseEvent e) {
				toolManager.getDefaultTool().onMouseDoubleClicked(getHitObject(e.x, e.y), e.x, e.y);
			}
		});
	}

	public Canvas getControl() {
		return control;
	}

	public TSEGraphManager getGraphManager() {
		return graphManager;
	}

	public TSToolManager getToolManager() {
		return toolManager;
	}

	public void addInvalidRegion(TSConstRect region) {
		// the whole canvas is redrawn on update
	}

	public void updateInvalidRegion(boolean now) {
		redraw();
	}

	public void listen(Object event) {
	}

	/**
	 * Scales the graph on display so that it fills the canvas, never above its natural size.
	 */
	public void fitInCanvas() {
		runInUI(() -> {
			if (control.isDisposed()) {
				return;
			}
			TSEGraph graph = graphManager.getMainDisplayGraph();
			Rectangle area = control.getClientArea();
			double maxX = 0, maxY = 0;
			minX = minY = 0;
			boolean first = true;
			if (graph != null) {
				for (Object o : graph.nodes()) {
					TSConstRect b = ((TSENode) o).getBounds();
					minX = first ? b.getLeft() : Math.min(minX, b.getLeft());
					minY = first ? b.getTop() : Math.min(minY, b.getTop());
					maxX = first ? b.getRight() : Math.max(maxX, b.getRight());
					maxY = first ? b.getBottom() : Math.max(maxY, b.getBottom());
					first = false;
				}
			}
			double w = Math.max(1, maxX - minX), h = Math.max(1, maxY - minY);
			zoom = Math.min(1, Math.min((area.width - 2 * MARGIN) / w, (area.height - 2 * MARGIN) / h));
			zoom = zoom > 0 ? zoom : 1;
			control.redraw();
		});
	}

	/**
	 * Moves the view of the graph by the given canvas pixels.
	 */
	public void scrollBy(int dx, int dy) {
		minX += dx / zoom;
		minY += dy / zoom;
		redraw();
	}

	/**
	 * Zooms the view of the graph by the factor, the canvas point (x, y) staying in place.
	 */
	public void zoomBy(double factor, int x, int y) {
		minX += (x - MARGIN) / zoom * (1 - 1 / factor);
		minY += (y - MARGIN) / zoom * (1 - 1 / factor);
		zoom *= factor;
		redraw();
	}

	/**
	 * @return where the point of the graph is on the canvas
	 */
	public Point toCanvas(double x, double y) {
		return new Point(sx(x), sy(y));
	}

	public void redraw() {
		runInUI(() -> {
			if (!control.isDisposed()) {
				control.redraw();
			}
		});
	}

	private void runInUI(Runnable r) {
		Display display = control.getDisplay();
		if (display.getThread() == Thread.currentThread()) {
			r.run();
		} else if (!display.isDisposed()) {
			display.asyncExec(r);
		}
	}

	private int sx(double x) {
		return (int) Math.round((x - minX) * zoom) + MARGIN;
	}

	private int sy(double y) {
		return (int) Math.round((y - minY) * zoom) + MARGIN;
	}

	/**
	 * The node under a canvas point, else an edge passing within 4 pixels, else null.
	 */
	public TSGraphMember getHitObject(int x, int y) {
		TSEGraph graph = graphManager.getMainDisplayGraph();
		if (graph == null) {
			return null;
		}
		double gx = (x - MARGIN) / zoom + minX, gy = (y - MARGIN) / zoom + minY;
		for (Object o : graph.nodes()) {
			if (((TSENode) o).getBounds().contains(gx, gy)) {
				return (TSENode) o;
			}
		}
		for (Object o : graph.edges()) {
			TSEdge edge = (TSEdge) o;
			TSENode s = (TSENode) edge.getSourceNode(), t = (TSENode) edge.getTargetNode();
			if (java.awt.geom.Line2D.ptSegDist(sx(s.getCenterX()), sy(s.getCenterY()), sx(t.getCenterX()), sy(t.getCenterY()), x, y) < 4) {
				return edge;
			}
		}
		return null;
	}

	private void paint(PaintEvent e) {
		TSEGraph graph = graphManager.getMainDisplayGraph();
		if (graph == null) {
			return;
		}
		GC gc = e.gc;
		gc.setAntialias(SWT.ON);
		gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
		gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
		@SuppressWarnings("unchecked")
		List<TSEdge> edges = graph.edges();
		for (TSEdge edge : edges) {
			TSENode s = (TSENode) edge.getSourceNode(), t = (TSENode) edge.getTargetNode();
			int x1 = sx(s.getCenterX()), y1 = sy(s.getCenterY()), x2 = sx(t.getCenterX()), y2 = sy(t.getCenterY());
			// the arrow ends on the target's border: the part of the line inside the target's box
			double dx = x2 - x1, dy = y2 - y1;
			double inside = Math.min(dx == 0 ? 1 : t.getWidth() * zoom / 2 / Math.abs(dx), dy == 0 ? 1 : t.getHeight() * zoom / 2 / Math.abs(dy));
			int ex = (int) Math.round(x2 - dx * Math.min(1, inside)), ey = (int) Math.round(y2 - dy * Math.min(1, inside));
			gc.drawLine(x1, y1, ex, ey);
			double a = Math.atan2(ey - y1, ex - x1);
			gc.fillPolygon(new int[] { ex, ey, (int) (ex - 9 * Math.cos(a - 0.4)), (int) (ey - 9 * Math.sin(a - 0.4)),
					(int) (ex - 9 * Math.cos(a + 0.4)), (int) (ey - 9 * Math.sin(a + 0.4)) });
		}
		@SuppressWarnings("unchecked")
		List<TSENode> nodes = graph.nodes();
		for (TSENode node : nodes) {
			TSConstRect b = node.getBounds();
			int x = sx(b.getLeft()), y = sy(b.getTop());
			int w = (int) Math.round((b.getRight() - b.getLeft()) * zoom), h = (int) Math.round((b.getBottom() - b.getTop()) * zoom);
			org.eclipse.swt.graphics.Color fill = color(e.display, node.getAttributeValue("Fill_Color"), new Color(220, 232, 248));
			org.eclipse.swt.graphics.Color text = color(e.display, node.getAttributeValue("Text_Color"), Color.BLACK);
			gc.setBackground(fill);
			gc.fillRoundRectangle(x, y, w, h, 10, 10);
			gc.drawRoundRectangle(x, y, w, h, 10, 10);
			gc.setForeground(text);
			String name = node.getName() == null ? "" : node.getName();
			Point ext = gc.textExtent(name);
			gc.drawText(name, x + (w - ext.x) / 2, y + (h - ext.y) / 2, true);
			gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
			gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
			fill.dispose();
			text.dispose();
		}
	}

	private static org.eclipse.swt.graphics.Color color(Display display, Object value, Color fallback) {
		Color c = value instanceof Color ? (Color) value : fallback;
		return new org.eclipse.swt.graphics.Color(display, c.getRed(), c.getGreen(), c.getBlue());
	}
}
