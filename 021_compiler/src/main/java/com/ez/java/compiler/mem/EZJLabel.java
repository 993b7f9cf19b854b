/*
 * A model object for a statement label. It is created with its name and file and is tied to its
 * labeled statement later through setOwner. The repository goes to EZJObject.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * A statement label: its name, its file and the labeled statement that owns it.
 */
public class EZJLabel
	extends EZJObject
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	private String name;
	private EZJFile file;
	/**
	 * Null until setOwner is called; nothing in this class reads it.
	 */
	private EZJLabeledStatement owner;

	public EZJLabel(EZJRepository repository, String name, EZJFile file)
	{
		super(repository);
		this.name = name;
		this.file = file;
	}

	public String getName()
	{
		return this.name;
	}

	public EZJFile getFile()
	{
		return this.file;
	}

	public void setOwner(EZJLabeledStatement owner)
	{
		this.owner = owner;
	}

	@Override
	public EZJObjectConstants getObjectType()
	{
		// The type tag that code handling plain EZJObject values uses to tell labels apart.
		return EZJObjectConstants.EZJLABEL;
	}
}
