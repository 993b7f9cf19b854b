package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment holding the node that the Properties view shows.
 */
public class EZSourceMainframeNodeIdSg extends EZSegment {

	private Object resNode;

	public EZSourceMainframeNodeIdSg(Object resNode) {
		this.resNode = resNode;
	}

	public Object getResNode() {
		return resNode;
	}
}
