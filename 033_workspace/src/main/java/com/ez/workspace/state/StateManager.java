/*
 * One shared dispatcher keeps, per event type, a list of listeners and hands each event to those
 * registered for its type. Registering, unregistering and reading the map all hold the instance
 * lock.
 */
package com.ez.workspace.state;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Sends state events to the listeners registered for their type.
 */
public class StateManager {

	private static final StateManager INSTANCE = new StateManager();

	private final Map<EventType, List<IEZStateListener>> listeners = new EnumMap<EventType, List<IEZStateListener>>(
			EventType.class);

	public static StateManager getInstance() {
		return INSTANCE;
	}

	public synchronized void register(IEZStateListener listener, EventType type) {
		List<IEZStateListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<IEZStateListener>();
			listeners.put(type, list);
		}
		// Registering the same listener twice for a type keeps one entry, so it is notified once
		// per event.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void unregister(IEZStateListener listener, EventType type) {
		List<IEZStateListener> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * Sends the event to each listener registered for its type.
	 */
	public void notify(AEvent event) {
		List<IEZStateListener> list;
		synchronized (this) {
			List<IEZStateListener> registered = listeners.get(event.getEvType());
			if (registered == null) {
				return;
			}
			// The list is copied under the lock and the listeners are called outside it, so a
			// listener may register or unregister during notify without a
			// ConcurrentModificationException; such changes take effect from the next event.
			list = new ArrayList<IEZStateListener>(registered);
		}
		for (IEZStateListener listener : list) {
			listener.notify(event);
		}
	}
}
