/*
 * Adapts ProjectInfo objects to the tabbed property sheet contributor, so a property sheet can
 * show tabs for a selected project. Any other object, or any other requested adapter type, yields
 * null.
 */
package com.ez.analysis.base.project.property;

import com.ez.mainframe.model.ProjectInfo;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class TabbedPropMainframeProjAdapterFactory implements IAdapterFactory {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
    + "5737-B16\n" 
    + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  @SuppressWarnings("rawtypes")
	public Object getAdapter(Object _adaptableObject, Class _adapterType) {
  	// if the adapterType is one of the supported classes
  	// return the result from the PropertyContributor
		if (_adaptableObject instanceof ProjectInfo) { 
			// Compares class identity, so a subtype or supertype of the contributor interface does
			// not match.
			if (ITabbedPropertySheetPageContributor.class == _adapterType) {
				return PropertyContributor.getInstance();
			}
		}
		return null;
  }

  @SuppressWarnings("rawtypes")
	public Class[] getAdapterList() {
		// Lists the same single type that getAdapter handles.
		return new Class[] { 
				ITabbedPropertySheetPageContributor.class 
		};
  }
}
