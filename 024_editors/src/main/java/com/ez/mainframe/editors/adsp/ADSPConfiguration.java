package com.ez.mainframe.editors.adsp;

import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.adsd.ADSDConfiguration;

/**
 * ADS process code are coloured as the other ADS sources.
 */
public class ADSPConfiguration extends ADSDConfiguration {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  public ADSPConfiguration(ColorManager colorManager) {
    super(colorManager);
  }
}
