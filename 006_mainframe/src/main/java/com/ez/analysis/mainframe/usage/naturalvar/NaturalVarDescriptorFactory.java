/*
 * Eclipse adapter factory that answers a request for IActionDescriptor by wrapping a
 * NaturalVarUsageAnalysis in a new NaturalVarDescriptor, and yields null for any other type.
 * getAdapterList lists only IActionDescriptor, which matches what getAdapter handles.
 */
package com.ez.analysis.mainframe.usage.naturalvar;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

public class NaturalVarDescriptorFactory implements IAdapterFactory {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM" + //$NON-NLS-1$
	"\n5737-B16" + //$NON-NLS-1$
	"\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016." + //$NON-NLS-1$
	"\nUS Government Users Restricted Rights - Use, duplication or disclosure" + //$NON-NLS-1$
	"\nrestricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

	
	/** 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// Identity comparison, so a request for any other class returns null.
		if (adapterType == IActionDescriptor.class) {
			// The unchecked cast requires a NaturalVarUsageAnalysis, and any other object throws
			// ClassCastException. Each call builds a new descriptor.
			return new NaturalVarDescriptor((NaturalVarUsageAnalysis)adaptableObject);
		}
		else {
			return null;
		}
	}

	/** 
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@Override
	public Class[] getAdapterList() {
		return new Class[] { IActionDescriptor.class } ;
	}

}
