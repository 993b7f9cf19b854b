/*
 * Adapter factory that returns a new MainframeSourceCobolDescriptor for a
 * MainframeSourceCobolAnalysis when an IActionDescriptor adapter is requested, and null for any
 * other adapter type.
 */
package com.ez.analysis.mainframe.source.cobol;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Creates IActionDescriptor objects.
 */

@SuppressWarnings({"rawtypes" })
public class MainframeSourceCobolDescriptorFactory implements IAdapterFactory
{
	public static final String COPYRIGHT = "\n" +
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "5737-B16\n" +
    "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
    "\n";
    
    public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		// The Class objects are compared by identity. Each call creates a fresh descriptor, and
		// the adaptable object must be a MainframeSourceCobolAnalysis or the cast throws.
		if (adapterType == IActionDescriptor.class) {
			return new MainframeSourceCobolDescriptor(
                                            (MainframeSourceCobolAnalysis) adaptableObject);
		}
		return null;
	}

	public Class[] getAdapterList()
	{
		// Only IActionDescriptor is advertised, matching the single type getAdapter handles.
		return new Class[] {IActionDescriptor.class };
	}
}
