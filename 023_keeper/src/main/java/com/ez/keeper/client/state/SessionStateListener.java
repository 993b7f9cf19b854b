package com.ez.keeper.client.state;

/**
 * Called while the monitor's lock is held; exceptions thrown here are logged and swallowed.
 */
public interface SessionStateListener {
	// newState is one of SessionState.Connected/SessionState.Disconnected/SessionState.Expired.
    void onStateChanged(SessionState newState);
}
