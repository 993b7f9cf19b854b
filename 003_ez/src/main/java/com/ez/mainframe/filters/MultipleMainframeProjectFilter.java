package com.ez.mainframe.filters;

import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Accepts, as inputs of an analysis, several mainframe projects; the subclass tells how many.
 */
public abstract class MultipleMainframeProjectFilter implements EZInputFilter {

	/**
	 * @return whether the analysis can run on the inputs
	 */
	public abstract boolean checkAnalysisAvailability(Collection inputs);

	/**
	 * @return the number of mainframe projects among the inputs
	 */
	protected int countProjects(Collection inputs) {
		int count = 0;
		for (Object o : inputs) {
			if (o instanceof ProjectInfo) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return whether every project is named and defined on the server, not only in the workspace
	 */
	protected boolean checkProjectsDefinition(Collection inputs) {
		for (Object o : inputs) {
			if (o instanceof ProjectInfo && (((ProjectInfo) o).getName() == null || ((ProjectInfo) o).isEclipse())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return whether the inputs are projects, none twice
	 */
	protected boolean checkParameters(Collection inputs) {
		Set<String> names = new HashSet<String>();
		for (Object o : inputs) {
			if (!(o instanceof ProjectInfo) || !names.add(((ProjectInfo) o).getName())) {
				return false;
			}
		}
		return true;
	}
}
