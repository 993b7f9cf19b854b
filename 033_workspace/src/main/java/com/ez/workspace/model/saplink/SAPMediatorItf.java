/*
 * Mediator contract: queue download objects for a request, find requests by ID, and check
 * completion and whether a cancel was called.
 */
package com.ez.workspace.model.saplink;

public interface SAPMediatorItf {

	public void checkDownloadFinished();

	public void addToDownloadQueue(DownloadRequest req, ToDownloadObject obj,
			boolean b);

	public DownloadRequest getRequestByID(String reqID);

	public boolean wasCancelCalled();

}
