package com.ez.java.project.graphs.callGraph.images;

/**
 * The SVG images of the Java call graphs (e.g. "globe.svg") lie next to this class.
 */
public class LoadSVGImages {
}
