/*
 * Lists the map types of the selected project in a single-column table whose title comes from this
 * class's message key.
 */
package com.ez.analysis.base.project.property.sections;

import com.ez.analysis.base.internal.Messages;

import java.util.Collection;
import java.util.Map;

public class MapTypesSection extends BaseMainframeSection {
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" 
    + "5737-B16\n" 
    + "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  @Override
  protected String getColumnName() {
    return Messages.getString(MapTypesSection.class, "column.name");
  }
  
	protected Collection getInputs(Map<String, Object> _info) {
	  // Expects the mapTypes entry to be a Collection; a missing entry returns null and the table
	  // stays empty.
	  return (Collection) _info.get("mapTypes");
  }
}
