package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseException;

public class ExUtils
{
	/**
	 * Always throws: unchecked exceptions as they are, checked ones wrapped in DatabaseException.
	 */
	public static void throwEx(Exception ex)
	{
		if (ex instanceof RuntimeException)
			throw (RuntimeException)ex;
		throw new DatabaseException(ex.getMessage(), ex);
	}
}
