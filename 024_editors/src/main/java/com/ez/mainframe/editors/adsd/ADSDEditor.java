/*
 * Source editor for ADS-D text. It is an EZEditor whose constructor installs an ADSDConfiguration
 * built from the inherited colorManager, and getEditorId reports ADSD_EDITOR_ID.
 */
package com.ez.mainframe.editors.adsd;

import com.ez.mainframe.editors.EZEditor;

/**
 * Source editor for ADS-D.
 */
public class ADSDEditor extends EZEditor {
  
  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
  public static String ADSD_EDITOR_ID = "editor.id.adsd"; //$NON-NLS-1$

  public ADSDEditor() {
    super();
    // colorManager is read only after super() returns, so it holds whatever the EZEditor
    // constructor left there.
    setSourceViewerConfiguration(new ADSDConfiguration(colorManager));
  }
  
  @Override
  protected String getEditorId() {
    return ADSD_EDITOR_ID; 
  }
}
