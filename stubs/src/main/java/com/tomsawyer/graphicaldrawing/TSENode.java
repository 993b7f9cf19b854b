/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a drawn node with a name, tooltip, shape, centre and size.
 */
package com.tomsawyer.graphicaldrawing;

import com.tomsawyer.drawing.geometry.shared.TSConstRect;
import com.tomsawyer.drawing.geometry.shared.TSPolygonShape;
import com.tomsawyer.graph.TSNode;

public class TSENode extends TSNode {

	private String name;
	private String tooltip;
	private int resizability;
	private TSPolygonShape shape;
	private double centerX, centerY;
	private double width = 60, height = 30;

	public void setName(Object name) {
		this.name = name == null ? null : name.toString();
		// the node grows with its text, about 7 points a character
		width = Math.max(60, (this.name == null ? 0 : this.name.length()) * 7 + 16);
	}

	public String getName() {
		return name;
	}

	public void setTooltipText(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltipText() {
		return tooltip;
	}

	public void setResizability(int resizability) {
		this.resizability = resizability;
	}

	public int getResizability() {
		return resizability;
	}

	public void setShape(TSPolygonShape shape) {
		this.shape = shape;
	}

	public TSPolygonShape getShape() {
		return shape;
	}

	public void setCenter(double x, double y) {
		centerX = x;
		centerY = y;
	}

	public double getCenterX() {
		return centerX;
	}

	public double getCenterY() {
		return centerY;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public TSConstRect getBounds() {
		return new TSConstRect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
	}

	@Override
	public String toString() {
		return name;
	}
}
