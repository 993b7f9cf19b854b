package com.ez.mainframe.editors.aauto;

import com.ez.mainframe.editors.tableviewer.ISyntaxProvider;
import com.ez.mainframe.editors.tableviewer.ViewListEditor;

/**
 * Editor for AAuto member definition
 * The content is visualized in a table.
 * 
 */
public class AAutoEditor extends ViewListEditor {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  /**
   * Id of this editor; the field is not final, so reassigning it changes the id seen by every
   * later reader.
   */
  public static String AAUTO_EDITOR_ID = "editor.id.aauto"; //$NON-NLS-1$

  public AAutoEditor() {
    super();
  }

  /**
   * Each call builds a fresh provider, so editors never share highlighting state.
   */
  @Override
  protected ISyntaxProvider getSyntaxProvider() {
    return new AAutoSyntaxProvider();
  }
}
