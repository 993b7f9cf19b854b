/*
 * A user named as the author of annotations; the package-private constructor serves persistence,
 * and the public one sets the name.
 */
package com.ez.analysis.db.model.annotation;

import com.ez.analysis.db.model.Base;

import java.util.Set;

/**
 * A user, the author of annotations.
 */
public class User extends Base {
	private String name;
	/**
	 * Raw set of the user's annotations, open only to the package and subclasses.
	 */
	private Set annotations;

	User() {
	}

	public User(String name) {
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
