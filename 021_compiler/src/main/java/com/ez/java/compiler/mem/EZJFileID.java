package com.ez.java.compiler.mem;

/**
 * Stands for a file in maps while the file's database id is still to be assigned: one instance per
 * file, compared by identity, reading the id from the file when asked.
 */
public class EZJFileID
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private final EZJFile file;

	EZJFileID(EZJFile file)
	{
		this.file = file;
	}

	/**
	 * The file's current id (null while it is not saved).
	 */
	public Long getId()
	{
		return (Long) file.getId();
	}
}
