package com.ez.graphs.viewer.callgraph.programcallgraph;

/**
 * Names the values that the call graph builders of a project keep in the analysis context.
 */
public class CgBuilder {

	private CgBuilder() {
	}

	/**
	 * @return the context key of a value of the project, e.g. "MF1#input orids as string"
	 */
	public static String getKey(String prj, String key) {
		return prj + "#" + key; //$NON-NLS-1$
	}
}
