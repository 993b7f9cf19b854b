/*
 * Stand-in for the LPEX editor's document view (com.ibm.lpex.core.LpexView); LPEX, an IBM editor
 * product, can't be had here. It holds a document as lines of text, each with a style string (one
 * style character per text character) that a document parser sets.
 */
package com.ibm.lpex.core;

import java.util.ArrayList;
import java.util.List;

public class LpexView {

	private final List<String> lines = new ArrayList<String>();
	private final List<String> styles = new ArrayList<String>();

	public LpexView(String text) {
		for (String line : text.split("\r\n|\r|\n")) { //$NON-NLS-1$
			lines.add(line);
			styles.add(""); //$NON-NLS-1$
		}
	}

	public int lineCount() {
		return lines.size();
	}

	/**
	 * The text of a line, counted from 0.
	 */
	public String line(int index) {
		return lines.get(index);
	}

	public String lineStyle(int index) {
		return styles.get(index);
	}

	public void setLineStyle(int index, String style) {
		styles.set(index, style);
	}
}
