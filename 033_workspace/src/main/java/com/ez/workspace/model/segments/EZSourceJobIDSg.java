/*
 * Identifies a JCL job by name, job id, int type and member name, with a deleted flag. Every field
 * is fixed by the constructor.
 */
package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/**
 * Id segment of a JCL job.
 */
public class EZSourceJobIDSg extends EZSegment {

	private String name;
	private String jobId;
	private int type;
	private String memberName;
	private boolean deleted;

	public EZSourceJobIDSg(String name, String jobId, int type, String memberName, boolean deleted) {
		this.name = name;
		this.jobId = jobId;
		this.type = type;
		this.memberName = memberName;
		this.deleted = deleted;
	}
}
