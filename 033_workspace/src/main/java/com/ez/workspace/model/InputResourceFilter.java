package com.ez.workspace.model;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.EZInputFilter;

/**
 * Input filter of an analysis type whose inputs are workspace resources, told apart by their
 * entity id.
 */
public abstract class InputResourceFilter implements EZInputFilter {

	/**
	 * @return whether the analysis takes the input of this id
	 */
	protected abstract boolean checkID(EZEntityID entID);
}
