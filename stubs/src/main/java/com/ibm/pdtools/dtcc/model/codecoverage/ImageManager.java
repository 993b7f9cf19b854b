/*
 * Stand-in for ImageManager of the PD Tools dtcc plug-in (a host product that can't be had): the
 * toolbar images of the output view, drawn as small text glyphs and kept for the session.
 */
package com.ibm.pdtools.dtcc.model.codecoverage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageManager {

	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	public static Image getExpandAllImage() {
		return glyph("+");
	}

	public static Image getCollapseAllImage() {
		return glyph("-");
	}

	public static Image getExportXMLImage() {
		return glyph("X");
	}

	public static Image getExportPDFImage() {
		return glyph("P");
	}

	private static Image glyph(String text) {
		Image image = IMAGES.get(text);
		if (image == null || image.isDisposed()) {
			image = new Image(Display.getCurrent(), 16, 16);
			GC gc = new GC(image);
			gc.drawText(text, 4, 0, true);
			gc.dispose();
			IMAGES.put(text, image);
		}
		return image;
	}

}
