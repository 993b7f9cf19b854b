/*
 * Callbacks fired when download requests are added, modified, finished or removed, each passed
 * along with a server configuration; registered through
 * SAPLinkAccessPoint.addRequestChangeListener.
 */
package com.ez.workspace.model.saplink;

public interface RequestChangeListener
{
	public void requestAdded(SAPServerConfiguration sc, DownloadRequest dr);

	public void requestModified(SAPServerConfiguration sc, DownloadRequest dr);

	public void requestFinished(SAPServerConfiguration sc, DownloadRequest req);


	public void requestRemoved(SAPServerConfiguration sc, DownloadRequest downloadRequest);
}
