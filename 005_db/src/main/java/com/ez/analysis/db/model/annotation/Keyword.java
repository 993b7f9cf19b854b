/*
 * A keyword with the annotations tagged with it; the package-private constructor is for the
 * persistence layer, and the public one sets the name.
 */
package com.ez.analysis.db.model.annotation;

import com.ez.analysis.db.model.Base;

import java.util.Set;

/**
 * A keyword that annotations are tagged with.
 */
public class Keyword extends Base {
	private String name;
	/**
	 * Raw set of annotations, reachable only from the package and subclasses.
	 */
	private Set annotations;

	Keyword() {
	}

	public Keyword(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	protected Set getAnnotations() {
		return annotations;
	}

	protected void setAnnotations(Set annotations) {
		this.annotations = annotations;
	}

	public String toString() {
		return name;
	}
}
