package com.ez.mainframe.editors.bms;

import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.assembler.AssemblerConfiguration;

/**
 * BMS maps are written as assembler macros (DFHMSD, DFHMDI, DFHMDF), so they are coloured as
 * assembler source.
 */
public class BMSConfiguration extends AssemblerConfiguration {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  public BMSConfiguration(ColorManager colorManager) {
    super(colorManager);
  }
}
