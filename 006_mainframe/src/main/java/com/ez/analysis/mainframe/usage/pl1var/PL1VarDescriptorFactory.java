/*
 * Eclipse adapter factory that adapts a PL1VarUsageAnalysis to IActionDescriptor by wrapping it in
 * a new PL1VarDescriptor, and advertises that single adapter type.
 */
package com.ez.analysis.mainframe.usage.pl1var;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

public class PL1VarDescriptorFactory implements IAdapterFactory {
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of Northwind Systems\n5737-B16\n\ufffd\ufffd Copyright Northwind Systems 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

	/* (non-Javadoc)
	 * Associates an {@link IActionDescriptor} type to a {@link PL1VarUsageAnalysis} object. 
	 * 
	 */
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IActionDescriptor.class) {
		    // The cast requires the adaptable object to be a PL1VarUsageAnalysis; any other object
		    // throws ClassCastException.
		    return new PL1VarDescriptor((PL1VarUsageAnalysis)adaptableObject);
		}
		// Any adapter type other than IActionDescriptor yields null.
		return null;
	}

	/**
	 * Lists the {@link IActionDescriptor} implemented by this factory.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	public Class[] getAdapterList() {
	    return new Class[] { IActionDescriptor.class };
	}
}
