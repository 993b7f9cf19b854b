package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;
import org.eclipse.core.resources.IResource;

/** OVERLAY (provisional). */
public class SourceSelectionInfoSg extends EZSegment {
	public SourceSelectionInfoSg(IResource res) { }
	public void setSgBounds(int[] b) { }
}
