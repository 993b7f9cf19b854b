package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

import org.eclipse.core.resources.IResource;

/**
 * Id segment of a text selection in a source resource: the resource, and the bounds of the text
 * in it (its first and last line).
 */
public class SourceSelectionInfoSg extends EZSegment {

	private IResource resource;
	private int[] sgBounds;

	public SourceSelectionInfoSg(IResource resource) {
		this.resource = resource;
	}

	public void setSgBounds(int[] sgBounds) {
		this.sgBounds = sgBounds;
	}
}
