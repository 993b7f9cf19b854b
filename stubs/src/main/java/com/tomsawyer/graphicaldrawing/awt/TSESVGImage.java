/*
 * Stand-in for the Tom Sawyer graph library (com.tomsawyer.*, a commercial product that can't be
 * had): an SVG image of a node, read from the resources next to a loader class.
 */
package com.tomsawyer.graphicaldrawing.awt;

import java.net.URL;

public class TSESVGImage {

	private static boolean batikInitialized;
	private static Class<?> loaderClass;

	private final URL url;

	public TSESVGImage(URL url) {
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	public static boolean isBatikInitialized() {
		return batikInitialized;
	}

	public static void initBatik() {
		batikInitialized = true;
	}

	public static void setLoaderClass(Class<?> cls) {
		loaderClass = cls;
	}

}
