/*
 * Source editor for assembler text. Its constructor installs an AssemblerConfiguration built from
 * the inherited colorManager, and getEditorId reports ASSEMBLER_EDITOR_ID.
 */
package com.ez.mainframe.editors.assembler;

import com.ez.mainframe.editors.EZEditor;

public class AssemblerEditor extends EZEditor {
  
  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  public static String ASSEMBLER_EDITOR_ID = "editor.id.assembler"; //$NON-NLS-1$

  public AssemblerEditor() {
    super();
    // colorManager is read only after super() returns.
    setSourceViewerConfiguration(new AssemblerConfiguration(colorManager));
  }
  
  @Override
  protected String getEditorId() {
    return ASSEMBLER_EDITOR_ID; 
  }

}
