package com.ez.analysis.db.model;

/**
 * Type of a statement detail (table, variable, function name...), read from its table: the id is one of the codes of ModelConstants, the name its label.
 * Two instances with the same id are equal.
 */
public class DetailType extends Base
	{
	private String name;

	DetailType()
		{
		}

	public DetailType(Integer id)
		{
		setId(id);
		}

	public String getName()
		{
		return name;
		}

	public void setName(String name)
		{
		this.name = name;
		}

	@Override
	public boolean equals(Object obj)
		{
		return obj instanceof DetailType && getId() != null && getId().equals(((Base) obj).getId());
		}

	@Override
	public int hashCode()
		{
		return getId() == null ? 0 : getId().hashCode();
		}

	@Override
	public String toString()
		{
		return name != null ? name : String.valueOf(getId());
		}
	}
