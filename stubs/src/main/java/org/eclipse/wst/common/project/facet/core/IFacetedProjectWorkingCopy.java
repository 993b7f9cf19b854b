/*
 * Stand-in for IFacetedProjectWorkingCopy of Eclipse WST's project facet framework, which Maven Central
 * does not serve: the facets (features) chosen for a project being created, which validate() checks
 * for conflicts.
 */
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;

public interface IFacetedProjectWorkingCopy {

	/** The facets there are to choose from. */
	Set<String> getAvailableFacets();

	Set<String> getSelectedFacets();

	void setSelectedFacets(Set<String> facets);

	/**
	 * An error when two chosen facets conflict, else OK.
	 */
	IStatus validate();
}
