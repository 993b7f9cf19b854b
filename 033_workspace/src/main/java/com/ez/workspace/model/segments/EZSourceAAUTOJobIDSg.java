package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of the AAuto job of a JCL job.
 */
public class EZSourceAAUTOJobIDSg extends EZSegment {

	private String name;
	private String network;

	public EZSourceAAUTOJobIDSg(String name, String network) {
		this.name = name;
		this.network = network;
	}
}
