/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a rectangle in graph coordinates.
 */
package com.tomsawyer.drawing.geometry.shared;

public class TSConstRect {

	private final double left, top, right, bottom;

	public TSConstRect(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public double getRight() {
		return right;
	}

	public double getBottom() {
		return bottom;
	}

	public boolean contains(double x, double y) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}
}
