package com.ez.ezdao.api;

/**
 * Unchecked failure of a database operation; wraps the driver's SQLException when there is one.
 */
public class DatabaseException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public DatabaseException(String message)
	{
		super(message);
	}

	public DatabaseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
