package com.ez.analysis.db.error;

/**
 * Notification that something is wrong with database. This can be registered
 * and managed through DbErrorManager.<br>
 * Used to update the workbench status bar. See DbErrorStatusWidget.<br>
 * 
 */
public interface DbErrorListener
	{

	/**
	 * Notification of errors from underlying database
	 * 
	 * @param ev
	 */
	public void notify(DbErrorEvent ev);
	
	}
