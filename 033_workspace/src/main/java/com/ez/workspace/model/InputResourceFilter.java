package com.ez.workspace.model;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.Collection;

/**
 * Input filter of an analysis type whose inputs are workspace resources, told apart by their
 * entity id.
 */
public abstract class InputResourceFilter implements EZInputFilter {

	/**
	 * @return whether the analysis takes the input of this id
	 */
	protected abstract boolean checkID(EZEntityID entID);

	/**
	 * @return whether each input is an {@link EZObjectType} whose id the filter takes
	 */
	@Override
	public boolean checkAnalysisAvailability(Collection inputs) {
		for (Object o : inputs) {
			if (!(o instanceof EZObjectType) || !checkID(((EZObjectType) o).getEntID())) {
				return false;
			}
		}
		return true;
	}
}
