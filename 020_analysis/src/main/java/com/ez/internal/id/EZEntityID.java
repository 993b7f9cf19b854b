package com.ez.internal.id;

import java.util.ArrayList;
import java.util.List;

/**
 * Identity of a model element or an analysis: the list of its segments, from the outermost (the
 * project) in. IDs with equal segments in the same order are equal, so IDs built at different
 * times find each other in maps and sets.
 */
public class EZEntityID implements Cloneable {

	private List<EZSegment> segments = new ArrayList<EZSegment>();

	public void addSegment(EZSegment segment) {
		segments.add(segment);
	}

	/**
	 * Appends the segments of the other ID, in their order.
	 */
	public void addEntitySegments(EZEntityID other) {
		segments.addAll(other.segments);
	}

	/**
	 * @return the first segment that is of the given kind, or null when the ID has none
	 */
	public <T extends EZSegment> T getSegment(Class<T> kind) {
		for (EZSegment segment : segments) {
			if (kind.isInstance(segment)) {
				return kind.cast(segment);
			}
		}
		return null;
	}

	public List<EZSegment> getSegments() {
		return segments;
	}

	/**
	 * @return an ID with the same segments, to which segments can be added without changing this one
	 */
	@Override
	public EZEntityID clone() {
		try {
			EZEntityID clone = (EZEntityID) super.clone();
			clone.segments = new ArrayList<EZSegment>(segments);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EZEntityID && segments.equals(((EZEntityID) obj).segments);
	}

	@Override
	public int hashCode() {
		return segments.hashCode();
	}

	/**
	 * @return the segments separated by '/', e.g. "EZProjectIDSg[prj]/EZProxyIDSg[A.cbl]"
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (EZSegment segment : segments) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(segment);
		}
		return sb.toString();
	}
}
