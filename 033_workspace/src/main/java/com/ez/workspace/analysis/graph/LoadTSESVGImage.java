package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.awt.TSESVGImage;

/** Loads an SVG image beside a class, for graph nodes. */
public class LoadTSESVGImage {
	public static TSESVGImage loadImage(Class<?> cls, String path) {
		java.net.URL url = cls.getResource(path);
		return url == null ? null : new TSESVGImage(url);
	}
}
