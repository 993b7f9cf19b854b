package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * Base of all expression nodes. Every subclass reports the same object type EZJEXPRESSION, so
 * getExpressionKind is what tells them apart.
 */
public abstract class EZJExpression
	extends EZJObject
{
	//	Member variables ................................................................
	private boolean parenthesized = false;
	
	private EZJFile file;
	
	/**
	 * Constructor
	 *
	 * @param repository
	 * @param file
	 */
	protected EZJExpression(EZJRepository repository, EZJFile file)
	{
		super(repository);

		this.file = file;
	}

	//	Accessor methods ................................................................
	/**
	 * @return parenthesized
	 */
	public boolean isParenthesized()
	{
		// Only a flag, false by default. None of the toString methods here print parentheses
		// because of it.
		return this.parenthesized;
	}
	
	/**
	 * Sets the parenthesized
	 * @param parenthesized
	 */
	public void setParenthesized(boolean parenthesized)
	{
		this.parenthesized = parenthesized;
	}
	
	/**
	 * getFile
	 *
	 * @return com.ez.java.compiler.mem.EZJFile
	 */
	public EZJFile getFile()
	{
		return this.file;
	}

	//	Abstract methods ................................................................
	/**
	 * getExpressionKind
	 *
	 * @return com.ez.java.compiler.mem.EZJExpressionKind
	 */
	public abstract EZJExpressionKind getExpressionKind();

	/*
	 * @return EZJReference
	 */
	public abstract EZJReference getType();
	
	//	Overrides .......................................................................
	
	/**
	 * getObjectType
	 *
	 * @return EZJObjectConstants
	 */
	@Override
	public EZJObjectConstants getObjectType()
	{
		return EZJObjectConstants.EZJEXPRESSION;
	}
}
