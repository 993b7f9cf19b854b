package com.ez.internal.model;

/**
 * Listener registered to be told when the list of mainframe projects changes.
 */
public interface MFProjListChangedListener {
}
