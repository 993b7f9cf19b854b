package com.ez.workspace.state;

/**
 * Receives the state events of the types it is registered for.
 */
public interface IEZStateListener {

	void notify(AEvent event);
}
