package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an MQ queue manager.
 */
public class EZSourceQueueManagerIDSg extends EZSegment {

	private String name;

	public EZSourceQueueManagerIDSg(String name) {
		this.name = name;
	}
}
