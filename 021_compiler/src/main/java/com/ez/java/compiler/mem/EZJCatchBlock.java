package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * A catch clause with its formal parameter, body, owning try statement and enclosing scope. It
 * extends EZJObject rather than EZJStatement, so it keeps its own file reference.
 */
public class EZJCatchBlock
	extends EZJObject
	implements EZJScope
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................

	private EZJVariable formalParameter = null;
	private EZJBlock block = null;
	private EZJTryStatement owner;
	private EZJScope enclosingScope;
	private EZJFile file;

	//	Constructors ....................................................................

	/**
	 * Constructor; registers this catch block with its owner, if any
	 *
	 * @param repository
	 */
	public EZJCatchBlock(EZJRepository repository, EZJScope enclosingScope, EZJTryStatement owner, EZJFile file)
	{
		super(repository);
		
		this.enclosingScope = enclosingScope;
		// Registering here means that constructing a catch block is enough to attach it to its try
		// statement. A null owner skips registration, and no setter exists to add an owner later.
		this.owner = owner;
		if (null != this.owner)
			this.owner.addCatchBlock(this);
		
		this.file = file;
	}

	//	Accessor methods ................................................................

	/**
	 * getFormalParameter
	 *
	 * @return com.ez.java.compiler.mem.EZJVariable
	 */
	public EZJVariable getFormalParameter()
	{
		return this.formalParameter;
	}
	
	/**
	 * Sets the formalParameter
	 *
	 * @param parameter
	 */
	public void setFormalParameter(EZJVariable parameter)
	{
		this.formalParameter = parameter;
	}

	/**
	 * getBlock
	 *
	 * @return com.ez.java.compiler.mem.EZJBlock
	 */
	public EZJBlock getBlock()
	{
		return this.block;
	}

	/**
	 * Sets the block
	 *
	 * @param block
	 */
	public void setBlock(EZJBlock block)
	{
		this.block = block;
	}

	/**
	 * Gets the owner
	 * @return EZJTryStatement
	 */
	public EZJTryStatement getOwner()
	{
		return this.owner;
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

	//	Other methods ...................................................................
	/*
	 * @see EZJScope#getScopeKind()
	 */
	@Override
	public EZJScopeKind getScopeKind()
	{
		return EZJScopeKind.CATCH;
	}
	
	/*
	 * @see EZJScope#getEnclosingScope()
	 */
	@Override
	public EZJScope getEnclosingScope()
	{
		return this.enclosingScope;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Prints the parameter and the body. Either one prints as "null" while unset.
		StringBuffer buffer = new StringBuffer();

		//	<catch:
		buffer.append("\n<Catch:");
		
		// 	Parameter=parm
		buffer.append("Parameter=").append(this.formalParameter).append(",\n");

		//	Block=block
		buffer.append("Block=").append(this.block).append(",\n");

		//	>
		buffer.append(">\n");

		return buffer.toString();
	}
	
	/**
	 * getObjectType
	 *
	 * @return EZJObjectConstants
	 */
	//	Overrides
	@Override
	public EZJObjectConstants getObjectType()
	{
		return EZJObjectConstants.EZJCATCHBLOCK;
	}	
}
