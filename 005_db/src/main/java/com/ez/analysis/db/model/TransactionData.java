/*
 * Holds the transaction data of a transaction resource: its name, the resource it belongs to, the
 * program and class it starts and the next transaction. It is a plain bean filled through the
 * setters.
 */
package com.ez.analysis.db.model;

/**
 * Transaction code data of a transaction resource: the program or class it starts and the next
 * transaction it leads to.
 */
public class TransactionData extends Base
	{
	private String name;
	/**
	 * The resource this data belongs to; no setter checks that it is a transaction resource.
	 */
	private Resource resource;
	private String program;
	private String className;
	private String nextTransaction;

	public TransactionData()
		{
		}

	public String getName()
		{
		return name;
		}

	public void setName(String name)
		{
		this.name = name;
		}

	public Resource getResource()
		{
		return resource;
		}

	public void setResource(Resource resource)
		{
		this.resource = resource;
		}

	public String getProgram()
		{
		return program;
		}

	public void setProgram(String program)
		{
		this.program = program;
		}

	public String getClassName()
		{
		return className;
		}

	public void setClassName(String className)
		{
		this.className = className;
		}

	public String getNextTransaction()
		{
		return nextTransaction;
		}

	public void setNextTransaction(String nextTransaction)
		{
		this.nextTransaction = nextTransaction;
		}

	@Override
	public String toString()
		{
		// Uses the name alone, so an unset name prints as null.
		return name;
		}
	}
