/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): a colour of a drawn node or text.
 */
package com.tomsawyer.graphicaldrawing.awt;

import java.awt.Color;

public class TSEColor extends Color {

	private static final long serialVersionUID = 1L;

	public static final TSEColor black = new TSEColor(0, 0, 0);
	public static final TSEColor darkMagenta = new TSEColor(139, 0, 139);

	public TSEColor(int red, int green, int blue) {
		super(red, green, blue);
	}
}
