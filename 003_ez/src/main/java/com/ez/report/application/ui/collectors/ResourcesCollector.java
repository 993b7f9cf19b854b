package com.ez.report.application.ui.collectors;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Gives the resources a wizard page offers, and the images of their types.
 */
public interface ResourcesCollector<T> {

	/**
	 * @param prjName the project whose resources are listed
	 */
	List<T> collect(boolean useFilters, Set apps, String prjName, IProgressMonitor monitor) throws Exception;

	List getAvailableImages();
}
