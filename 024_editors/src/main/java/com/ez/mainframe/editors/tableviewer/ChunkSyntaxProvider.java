package com.ez.mainframe.editors.tableviewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Cuts each line into chunks, the runs of text between blanks, and lets the subclass describe each
 * chunk. The subclass may keep a state across the chunks and lines of the text in
 * <code>state</code>, which starts at 0.
 */
public abstract class ChunkSyntaxProvider implements ISyntaxProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * A run of non-blank text and its position (0-based) in its line.
	 */
	public static class Chunk {
		public String text;
		public int pos;
	}

	/**
	 * A cell: its text and colour.
	 */
	public static class SyntaxElement implements ISyntaxElement {

		private final String text;
		private final Color color;

		private SyntaxElement(String text, Color color) {
			this.text = text;
			this.color = color;
		}

		public static SyntaxElement create(String text, Color color) {
			return new SyntaxElement(text, color);
		}

		/** A cell shown in the default colour. */
		public static SyntaxElement createDefault(String text) {
			return new SyntaxElement(text, null);
		}

		@Override
		public String getText() {
			return text;
		}

		@Override
		public Color getColor() {
			return color;
		}
	}

	@Override
	public List<ISyntaxElement[]> describe(String text) {
		List<ISyntaxElement[]> rows = new ArrayList<ISyntaxElement[]>();
		int[] state = new int[1];
		for (String line : text.split("\\r?\\n")) { //$NON-NLS-1$
			List<ISyntaxElement> row = new ArrayList<ISyntaxElement>();
			int i = 0;
			while (i < line.length()) {
				if (Character.isWhitespace(line.charAt(i))) {
					i++;
					continue;
				}
				Chunk chunk = new Chunk();
				chunk.pos = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
					i++;
				}
				chunk.text = line.substring(chunk.pos, i);
				row.add(describeChunk(row.size(), chunk, state));
			}
			rows.add(row.toArray(new ISyntaxElement[row.size()]));
		}
		return rows;
	}

	/**
	 * @param idx the index of the chunk in its line
	 * @return the cell of the chunk
	 */
	protected abstract ISyntaxElement describeChunk(int idx, Chunk chunk, int[] state);
}
