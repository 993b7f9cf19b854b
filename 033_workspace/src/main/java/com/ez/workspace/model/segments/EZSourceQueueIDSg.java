package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of an MQ queue.
 */
public class EZSourceQueueIDSg extends EZSegment {

	private String name;

	public EZSourceQueueIDSg(String name) {
		this.name = name;
	}
}
