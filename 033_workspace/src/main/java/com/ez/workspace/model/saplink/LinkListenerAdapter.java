/*
 * Implements every LinkListener callback with an empty body, so a listener registered through
 * SAPLinkAccessPoint.addLinkListener can extend this class and override only the link events it
 * needs.
 */
package com.ez.workspace.model.saplink;

public class LinkListenerAdapter implements LinkListener {

  public static final String COPYRIGHT = 
	    "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  @Override
  public void disconnectCalled() {
  }

  @Override
  public void disconnectCallFinished( LinkStatus status ) {
  }

  @Override
  public void linkCalled() {
  }

  @Override
  public void serverStateUpdate( ServerStatus status ) {
  }

  @Override
  public void linkCalledFinished( LinkStatus status ) {
  }

  /**
   * Empty like the other callbacks, so a subclass can ignore default-configuration changes without
   * writing any code.
   */
  @Override
  public void defaultChanged( SAPServerConfiguration target, boolean isDefault ) {
  }

}
