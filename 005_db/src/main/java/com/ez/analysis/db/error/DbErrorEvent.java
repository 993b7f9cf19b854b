package com.ez.analysis.db.error;

import com.ez.analysis.db.utils.Messages;

/**
 * State of the database connection, sent through DbErrorManager: type 0 after a call that went
 * well, type 1 after an error.
 */
public class DbErrorEvent
	{
	private final int type;

	public DbErrorEvent(int type)
		{
		this.type = type;
		}

	/**
	 * @return 0 for a working connection, 1 for a database error
	 */
	public int getType()
		{
		return type;
		}

	/**
	 * @return the short text shown in the status area for this state
	 */
	public String getText()
		{
		return Messages.getString(DbErrorEvent.class, type == 1 ? "error.text" : "ok.text"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
