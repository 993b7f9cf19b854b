package com.ez.workspace.state;

/**
 * Kinds of state events.
 */
public enum EventType {
	ANNOTATION_EVENT_TYPE
}
