package com.ez.analysis.db.model;

/**
 * A named part of a statement (a table, a variable, a called function...), of a detail type.
 */
public class Detail extends Base
	{
	private String name;
	private DetailType detailType;
	private Statement stmt;

	public Detail()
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

	public DetailType getDetailType()
		{
		return detailType;
		}

	public void setDetailType(DetailType detailType)
		{
		this.detailType = detailType;
		}

	public Statement getStmt()
		{
		return stmt;
		}

	public void setStmt(Statement stmt)
		{
		this.stmt = stmt;
		}

	@Override
	public String toString()
		{
		return name;
		}
	}
