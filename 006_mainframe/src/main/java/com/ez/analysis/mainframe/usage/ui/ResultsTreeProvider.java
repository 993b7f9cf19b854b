package com.ez.analysis.mainframe.usage.ui;

import com.ez.analysis.mainframe.usage.adapters.FilterData;
import com.ez.analysis.mainframe.usage.adapters.UsageDescriptorAdapter;
import com.ez.analysis.mainframe.usage.model.FilterEntry;
import com.ez.analysis.mainframe.usage.model.ResultElement;
import com.ez.mainframe.data.results.ResultElementType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builds the results tree of a usage analysis: one level per entry of its filter that is in use,
 * in the order of the filter.
 */
public abstract class ResultsTreeProvider {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	/** Property of the root: the limit of each kind of element, from the filter. */
	public static final String LIMITS = "limits"; //$NON-NLS-1$

	protected UsageDescriptorAdapter descriptor;

	/** The kinds of element of the levels, in the order of the filter. */
	protected List<ResultElementType> elementTypes = new ArrayList<ResultElementType>();

	/**
	 * Builds the tree under the root from the rows, with the levels and limits of the filter in
	 * the state of the descriptor.
	 */
	public void build(ResultElement root, RecordsetProvider rsProvider, IProgressMonitor monitor) {
		FilterData filter = (FilterData) descriptor.getState().getData().get(UsageDescriptorAdapter.FILTER_DATA);
		Map<ResultElementType, Integer> limits = new EnumMap<ResultElementType, Integer>(ResultElementType.class);
		elementTypes.clear();
		for (FilterEntry entry : filter.getEntries()) {
			if (entry.isEntryInUse()) {
				ResultElementType type = ResultElementType.valueOf(entry.get(FilterEntry.NAME));
				elementTypes.add(type);
				String limit = entry.getValidAttribute(FilterEntry.LIMIT);
				if (limit != null && !limit.isEmpty()) {
					limits.put(type, Integer.valueOf(limit));
				}
			}
		}
		root.addProperty(LIMITS, limits);
		buildResultsTree(root, rsProvider, monitor);
	}

	public abstract void buildResultsTree(ResultElement root, RecordsetProvider rsProvider, IProgressMonitor monitor);

	/** @return the kinds of element of the levels, from the top */
	protected List<ResultElementType> getLevelsOrder() {
		return elementTypes;
	}

	/** @return whether the levels follow the order of the filter */
	protected abstract boolean isTreeLevelOrderSameAsFiltersOrder();
}
