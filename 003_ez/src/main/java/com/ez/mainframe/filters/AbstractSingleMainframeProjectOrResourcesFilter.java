package com.ez.mainframe.filters;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.Collection;

/**
 * Accepts, as inputs of an analysis, either one mainframe project alone or resources of a single
 * kind: each input must be accepted by {@link #isAcceptedResourceInput(Object)} (and, when it is an
 * {@link EZObjectType}, meet {@link #verifySpecificCondition(EZObjectType)}) or by
 * {@link #isAcceptedPrgInput(Object, Collection)}.
 */
public abstract class AbstractSingleMainframeProjectOrResourcesFilter implements EZInputFilter {

	/**
	 * @return whether the analysis can run on the inputs
	 */
	public boolean checkAnalysisAvailability(Collection inputs) {
		if (inputs == null || inputs.isEmpty()) {
			return false;
		}
		int projects = 0;
		for (Object o : inputs) {
			if (o instanceof ProjectInfo) {
				projects++;
			}
		}
		if (projects > 0) {
			return projects == 1 && inputs.size() == 1;
		}
		return checkResources(inputs);
	}

	/**
	 * @return whether each input is a resource or program accepted by the filter
	 */
	protected boolean checkResources(Collection inputs) {
		for (Object o : inputs) {
			boolean accepted = isAcceptedResourceInput(o)
					&& (!(o instanceof EZObjectType) || verifySpecificCondition((EZObjectType) o));
			if (!accepted && !isAcceptedPrgInput(o, inputs)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return whether the input is a resource of the kind the analysis takes
	 */
	protected abstract boolean isAcceptedResourceInput(Object input);

	/**
	 * @return whether the input is a program the analysis takes, among the other inputs
	 */
	protected abstract boolean isAcceptedPrgInput(Object input, Collection inputs);

	/**
	 * @return whether an accepted resource also meets the condition of the analysis; true unless a
	 *         filter tells otherwise
	 */
	protected boolean verifySpecificCondition(EZObjectType input) {
		return true;
	}
}
