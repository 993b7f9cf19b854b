/*
 * Editor that shows DDCL files as a table. It relies on ViewListEditor for display and supplies a
 * DDCLSyntaxProvider to color the chunks.
 */
package com.ez.mainframe.editors.ddcl;

import com.ez.mainframe.editors.tableviewer.ISyntaxProvider;
import com.ez.mainframe.editors.tableviewer.ViewListEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source editor for DDCL files.
 * The content is visualized in a table.
 * 
 */
public class DDCLEditor extends ViewListEditor {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  private static final Logger L = LoggerFactory.getLogger(DDCLEditor.class);  

  /**
   * Public and not final, so other code can reassign it.
   */
  public static String DDCL_EDITOR_ID = "editor.id.ddcl"; //$NON-NLS-1$

  public DDCLEditor() {
    super();
  }

  /**
   * Returns a new provider on each call rather than a shared instance.
   */
  @Override
  protected ISyntaxProvider getSyntaxProvider() {
    return new DDCLSyntaxProvider();
  }

}
