package com.ez.internal.id;

/**
 * One segment of an {@link EZEntityID}: the part of the identity that one model level gives (the
 * project, the resource, the analysis...). Each kind of segment is a subclass; a subclass whose
 * segments are compared by value defines equals and hashCode.
 */
public abstract class EZSegment {

	/** Numeric id of the element in its level, when it has one. */
	protected Integer number;

	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * @return the kind of segment, with its number when set, e.g. "EZSourceAdabasIDSg#12"
	 */
	@Override
	public String toString() {
		return number == null ? getClass().getSimpleName() : getClass().getSimpleName() + '#' + number;
	}
}
