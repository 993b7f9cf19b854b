package com.ez.internal.graphmodel;

/**
 * Told when the view of an analysis result is closing.
 */
public interface CloseHook {

	void closing();
}
