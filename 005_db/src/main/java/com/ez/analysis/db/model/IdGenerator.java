package com.ez.analysis.db.model;

public class IdGenerator
	{
	public static Long id = Long.valueOf("0");
public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	/**
	 * Increments the id and returns the new value
	 * @return the next id
	 */
	public static Long getId()
		{
		// id starts at 0, so the first call returns 1. The public field always holds the last
		// value handed out.
		long l = id;
		l++;
		id = new Long(l);
		return id;
		}
	}
