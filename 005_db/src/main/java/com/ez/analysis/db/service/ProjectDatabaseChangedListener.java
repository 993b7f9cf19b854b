package com.ez.analysis.db.service;

import com.ez.internal.utils.Triplet;

/**
 * Listener notified when database is being changed.
 */
public interface ProjectDatabaseChangedListener {

	/**
	 * This method is fired when database is changed.
	 * 
	 * @param params triplet, where first element is the project being changed,
	 * 		second element is the server being changed, third one is the port.
	 */
	public void databaseChanged(Triplet<String, String, Integer> params);
}
