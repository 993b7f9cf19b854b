/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): the font of a node's text.
 */
package com.tomsawyer.graphicaldrawing.awt;

import java.awt.Font;

public class TSEFont {

	private final Font font;

	public TSEFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}
}
