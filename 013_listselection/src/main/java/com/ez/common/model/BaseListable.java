package com.ez.common.model;

/**
 * An element shown by name in the selection lists.
 */
public interface BaseListable {

	String getListableName();
}
