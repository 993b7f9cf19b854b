package com.ez.mainframe.editors.adsmap;

import com.ez.mainframe.editors.ColorManager;
import com.ez.mainframe.editors.adsd.ADSDConfiguration;

/**
 * ADS maps are coloured as the other ADS sources.
 */
public class ADSMapConfiguration extends ADSDConfiguration {

  public static final String COPYRIGHT = 
  "\n\nLicensed Materials - Property of IBM\n5737-B16\n" //$NON-NLS-1$
  +"\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" //$NON-NLS-1$
  +"US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
  +"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$

  public ADSMapConfiguration(ColorManager colorManager) {
    super(colorManager);
  }
}
