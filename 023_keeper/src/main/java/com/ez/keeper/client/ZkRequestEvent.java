/*
 * Reports a finished request to event listeners together with its outcome. The first constructor
 * sets only the result and the second only the exception, and the other field stays null. A
 * listener can tell a failure by a non-null getException.
 */
package com.ez.keeper.client;

import com.ez.keeper.client.request.ZkRequest;
import com.ez.keeper.client.request.ZkResult;

/**
 * A request has finished, with either a result or the exception it failed with.
 */
public class ZkRequestEvent 
extends ZkEvent 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5737-B16\n© Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private ZkRequest request;
  private ZkResult result;
  private Exception exception;

  public ZkRequestEvent(ZkRequest request, ZkResult result) {
    super(ZkEventType.RequestFinished);
    this.request = request;
    this.result = result;
  }

  public ZkRequestEvent(ZkRequest request, Exception exception) {
    super(ZkEventType.RequestFinished);
    this.request = request;
    this.exception = exception;
  }

  public ZkRequest getRequest() {
    return request;
  }

  public ZkResult getResult() {
    return result;
  }

  public Exception getException() {
    return exception;
  }

  /**
   * Appends the request, result and exception, with "null" for whichever outcome was not set.
   */
  @Override
  protected void toStringContent(StringBuilder b) {
    b.append(", request: ").append(request);
    b.append(", result: ").append(result);
    b.append(", exception: ").append(exception);
  }
}
