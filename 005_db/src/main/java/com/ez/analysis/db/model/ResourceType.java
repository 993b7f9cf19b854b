package com.ez.analysis.db.model;

/**
 * Type of a resource (program, include, screen, table...), read from its table: the id is one of the codes of ModelConstants, the name its label.
 * Two instances with the same id are equal.
 */
public class ResourceType extends Base
	{
	private String name;

	ResourceType()
		{
		}

	public ResourceType(Integer id)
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
		return obj instanceof ResourceType && getId() != null && getId().equals(((Base) obj).getId());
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
