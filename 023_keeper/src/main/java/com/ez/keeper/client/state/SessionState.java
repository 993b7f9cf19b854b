package com.ez.keeper.client.state;

/**
 * Expired and Closed are final: the monitor ignores every later event once it reaches either.
 */
public enum SessionState {
	// zookeeper session state	
	Disconnected,
	// the relationship between 'Disconnected' and 'SyncConnected' are as follows.
	// When server is disconnected from client 'Disconnected' is notified to client.	 
	// When server is connected to client 'SyncConnected' or 'ConnectedReadOnly' is notified to client.
	// 'SyncConnected':connected to server.
	// 'ConnectedReadOnly':connected to readonly server.
	Connected,		
	// zookeeper client state	
	Expired,
	Closed,	
}
