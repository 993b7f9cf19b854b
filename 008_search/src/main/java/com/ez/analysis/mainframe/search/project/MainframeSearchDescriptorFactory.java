/*
 * Adapts a MainframeSearchAnalysis to an IActionDescriptor by building a new
 * MainframeSearchDescriptor from the analysis type on every call, so each request gets its own
 * action, viewer and state.
 */
package com.ez.analysis.mainframe.search.project;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Gives the search analysis its descriptor in the analysis browser.
 */
public class MainframeSearchDescriptorFactory implements IAdapterFactory {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == IActionDescriptor.class) {
			// The adaptable is cast without a check, so any object other than a search analysis
			// throws ClassCastException.
			return adapterType.cast(new MainframeSearchDescriptor(((MainframeSearchAnalysis) adaptableObject).getType()));
		}
		// Every other adapter type yields null.
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IActionDescriptor.class };
	}
}
