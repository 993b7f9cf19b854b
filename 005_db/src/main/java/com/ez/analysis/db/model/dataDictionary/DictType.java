package com.ez.analysis.db.model.dataDictionary;

import com.ez.analysis.db.model.Base;

/**
 * Type of a data dictionary entry or detail (domain, table field, view table...), read from its table: the id is one of the codes of ModelConstants, the name its label.
 * Two instances with the same id are equal.
 */
public class DictType extends Base
	{
	private String name;

	DictType()
		{
		}

	public DictType(Integer id)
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
		return obj instanceof DictType && getId() != null && getId().equals(((Base) obj).getId());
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
