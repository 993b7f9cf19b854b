/*
 * Pairs a setup call with the teardown call that undoes it.
 */
package com.ez.ezdao.impl;

public interface Lifecycle
{
	void initialize();

	void uninitialize();
}
