package com.ez.workspace.model.saplink;

/**
 * The listener interface for receiving queue insert events.
 * Implementations are registered with a <code>Queue</code> through its
 * <code>addListener</code> method and are notified when an element
 * is added to the queue with notification enabled.
 */
public interface QueueInsertObserver
{
	/**
	 * Notified when queue item added.
	 */
	public void notifiedByAdd();
}
