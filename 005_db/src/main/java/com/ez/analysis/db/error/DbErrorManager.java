package com.ez.analysis.db.error;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Access to database errors. This allows for notifying about the broken
 * connection status. You can remove or add listeners which will be notified
 * through DbErrorEvent when errors appears.
 * 
 */
public class DbErrorManager
	{
		
	/**
	 * Created on the first register call and null until then, so unregister and notify do nothing
	 * before any listener has been added.
	 */
	private Set listeners;
	
	/**
	 * Single instance!!!!
	 */
	private static DbErrorManager inst;
		
public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	private DbErrorManager()
	{
		}
	
	/**
	 * get single instance - if not initialized it will be created
	 * @return instance to the manager
	 */
	public static synchronized DbErrorManager getInstance()
		{
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (inst == null)
			{
			inst = new DbErrorManager();
			}
		return inst;
		}
	
	/**
	 * add a listener for errors appearing when DB is not responding
	 * @param listener
	 */
	public void register(DbErrorListener listener)
		{
		if (listeners == null)
			{
			listeners = new HashSet();
			}
		// Because this is a set, registering the same listener twice keeps one entry, and that
		// listener is notified once per event.
		listeners.add(listener);
		}
	
	/**
	 * unregister a listener from the error manager
	 * @param listener
	 */
	public void unregister(DbErrorListener listener)
		{
		if (listeners != null)
			{
			listeners.remove(listener);
			}
		}
	
	/**
	 * notification of errors
	 * @param ev
	 */
	public void notify(DbErrorEvent ev)
		{
		if (listeners != null)
			{
			// Listeners are called in HashSet iteration order, which does not follow registration
			// order.
			Iterator iter = listeners.iterator();
			while (iter.hasNext())
				{
				DbErrorListener element = (DbErrorListener) iter.next();
				element.notify(ev);
				}
			}
		}
	
	}
