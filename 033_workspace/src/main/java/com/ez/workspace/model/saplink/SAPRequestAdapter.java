/*
 * Abstract DownloadRequest base holding a timeout flag that stays false until setTimeout;
 * subclasses supply the remaining request methods.
 */
package com.ez.workspace.model.saplink;

/**
 * Adapter for requests with timeout ability
 *
 */
public abstract class SAPRequestAdapter implements DownloadRequest,
		TimeoutedRequest {
	boolean wasTimeout = false;

	@Override
	public boolean wasTimeout() {
		return wasTimeout;
	}

	@Override
	public void setTimeout(boolean b) {
		wasTimeout = b;
	}
}
