package com.ez.analysis.mainframe.usage.adapters;

import com.ez.analysisbrowser.actions.AbstractActionContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of a usage analysis in the analysis browser: its inputs and context, and its filter
 * under "FilterData".
 */
public abstract class UsageStateAdapter extends AbstractActionContext {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft Inc.\n5737-B16\n\ufffd\ufffd Copyright Examplesoft Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n"; //$NON-NLS-1$

	private final Map<String, Object> data = new HashMap<String, Object>();

	@Override
	public Map<String, Object> getData() {
		return data;
	}
}
