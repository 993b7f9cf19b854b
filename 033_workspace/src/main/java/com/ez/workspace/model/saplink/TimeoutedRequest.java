/*
 * Lets a request record and report whether it timed out.
 */
package com.ez.workspace.model.saplink;

public interface TimeoutedRequest {

	public boolean wasTimeout();

	public void setTimeout(boolean b);

}
