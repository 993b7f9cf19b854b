/*
 * Stand-in for the product's licence check (com.ez.protection.Registry), which tells whether the
 * licence covers the feature implemented by a class. No licence exists here and none is made, so
 * every feature is refused.
 */
package com.ez.protection;

public final class Registry {

	private static final Registry INSTANCE = new Registry();

	private Registry() {
	}

	public static Registry getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether the feature implemented by the named class is licensed: never.
	 */
	public boolean check(String className) {
		return false;
	}
}
