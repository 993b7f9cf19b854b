package com.ez.ezsource.versioning;

import com.ez.ezsource.connection.EZSourceConnectionException;

/**
 * Versioning uses a different type of exception
 *
 */
public class EZSourceProjectException extends RuntimeException {
  /**
   * SerialUID
   */
  private static final long serialVersionUID = 7632930185478899865L;

  /**
   * Unchecked wrapper whose message comes from the cause's toString().
   */
  public EZSourceProjectException(EZSourceConnectionException e) {
    super(e);
  }
}
