/*
 * Holds a start and end line and column in a file, as longs that stay 0 until set. Equality
 * compares the range by value and the file by identity, and hashCode uses the same fields, so
 * these objects serve as hash keys. Since the coordinates are mutable, a key changed after
 * insertion is no longer found.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * The source range of a model object in its file. Two metadata are equal when they cover the same
 * range of the same file, so a comment met twice is registered once.
 */
public class EZJMetaData
	extends EZJObject
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * Set only in the constructor, so the file part of equality never changes.
	 */
	private EZJFile file;
	private long startLine;
	private long startColumn;
	private long endLine;
	private long endColumn;

	public EZJMetaData(EZJRepository repository, EZJFile file)
	{
		super(repository);
		this.file = file;
	}

	public EZJFile getFile()
	{
		return this.file;
	}

	public long getStartLine()
	{
		return this.startLine;
	}

	public void setStartLine(long startLine)
	{
		this.startLine = startLine;
	}

	public long getStartColumn()
	{
		return this.startColumn;
	}

	public void setStartColumn(long startColumn)
	{
		this.startColumn = startColumn;
	}

	public long getEndLine()
	{
		return this.endLine;
	}

	public void setEndLine(long endLine)
	{
		this.endLine = endLine;
	}

	public long getEndColumn()
	{
		return this.endColumn;
	}

	public void setEndColumn(long endColumn)
	{
		this.endColumn = endColumn;
	}

	@Override
	public boolean equals(Object o)
	{
		// instanceof also rejects null and accepts subclasses.
		if (!(o instanceof EZJMetaData))
		{
			return false;
		}
		EZJMetaData other = (EZJMetaData) o;
		// Files are compared with ==, so two EZJFile objects for the same source count as
		// different files here.
		return this.file == other.file && this.startLine == other.startLine && this.startColumn == other.startColumn
			&& this.endLine == other.endLine && this.endColumn == other.endColumn;
	}

	@Override
	public int hashCode()
	{
		// The identity hash matches the == test in equals. For a range from 2:3 to 4:5 the sum is
		// 31*2+17*3+7*4+5 = 146, plus the file's identity hash. The long is cast to int, so large
		// values wrap but stay consistent with equals.
		return System.identityHashCode(this.file) + (int) (31 * this.startLine + 17 * this.startColumn + 7 * this.endLine + this.endColumn);
	}

	@Override
	public EZJObjectConstants getObjectType()
	{
		return EZJObjectConstants.EZJMETADATA;
	}
}
