package com.ez.workspace.model.saplink;

/**
 * Events come in pairs: disconnectCalled comes before disconnectCallFinished, and linkCalled
 * before linkCalledFinished. serverStateUpdate follows either operation.
 */
public interface LinkListener {

  /**
   * event fired before disconnecting from SAP server
   */
  public void disconnectCalled();

  /**
   * event fired after disconnecting
   * 
   * @param status
   */
  public void disconnectCallFinished( LinkStatus status );

  /**
   * event fired when link should be called
   */
  public void linkCalled();

  /**
   * event fired after executing disconnect or linkCall operation.
   * Status informs about SAP server status after above operation
   * 
   * @param status
   */
  public void serverStateUpdate( ServerStatus status );

  /**
   * after executing linkCall call
   * 
   * @param status
   */
  public void linkCalledFinished( LinkStatus status );

  public void defaultChanged( SAPServerConfiguration target, boolean isDefault );

}
