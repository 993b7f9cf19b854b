package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment giving a program type.
 */
public class EZSourceProgramTypeIDSg extends EZSegment {

	private Integer programTypeId;

	public EZSourceProgramTypeIDSg(Integer programTypeId) {
		this.programTypeId = programTypeId;
	}
}
