package com.ez.workspace.state;

/**
 * A state event; its type chooses the listeners it is sent to.
 */
public abstract class AEvent {

	private EventType evType;

	public EventType getEvType() {
		return evType;
	}

	public void setEvType(EventType evType) {
		this.evType = evType;
	}
}
