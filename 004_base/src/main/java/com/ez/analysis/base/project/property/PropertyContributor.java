/*
 * Supplies the single tabbed property sheet contributor, with a fixed contributor id, that the
 * adapter factory hands out for projects. One instance is created on the first getInstance call
 * and reused after that.
 */
package com.ez.analysis.base.project.property;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class PropertyContributor implements IAdaptable, ITabbedPropertySheetPageContributor {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
    + "5737-B16\n" 
    + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private PropertyContributor() {};
  
  public Object getAdapter(Class _adapter) {
		// Adapts to nothing: every adapter request yields null.
		return null;
  }

  public String getContributorId() {
    return "ezresource.contributor";
  }
  
  private static PropertyContributor instance;

  public static PropertyContributor getInstance() {
  	if (instance == null) {
  		instance = new PropertyContributor();
  	}
  	return instance;
  }
}
