/*
 * Gives empty bodies to all four RequestChangeListener callbacks, so a subclass passed to
 * SAPLinkAccessPoint.addRequestChangeListener overrides only the request events it needs.
 */
package com.ez.workspace.model.saplink;

public class RequestChangeAdapter implements RequestChangeListener {

  public static final String COPYRIGHT = 
	    "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  
  @Override
  public void requestAdded( SAPServerConfiguration sc, DownloadRequest dr ) {}

  @Override
  public void requestModified( SAPServerConfiguration sc, DownloadRequest dr ) {}

  /**
   * Doing nothing here lets a subclass that only tracks additions or removals ignore finished
   * requests without extra code.
   */
  @Override
  public void requestFinished( SAPServerConfiguration sc, DownloadRequest req ) {}

  @Override
  public void requestRemoved( SAPServerConfiguration sc, DownloadRequest downloadRequest ) {}

}
