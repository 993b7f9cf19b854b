package com.ez.analysis.db.service;

/**
 * Listener notified when reset on database connection is performed.
 */
public interface DBConnectionResetListener {

	/**
	 * This method is fired when reset on database connection is performed.
	 */
	public void connectionReset();
}
