/*
 * Maps one C# project row with its name, sid, path, ip and type, plus the resources that belong to
 * it. Hibernate creates it with the empty constructor and fills it through the setters. The
 * resources set starts empty, so getResources returns no null on a new object, though setResources
 * can replace it with any set, null included.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for a C# project (a row of the projects table).
 ***************************************************************************
 */
public class CsProject implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	private int id;
	private String name;
	private String sid;
	private String path;
	private String ip;
	private Integer type;
	/**
	 * A LinkedHashSet keeps resources in the order they are added; the initial capacity of 0 keeps
	 * a project without resources small, and the set grows on the first add.
	 */
	private Set<CsResource> resources = new LinkedHashSet<CsResource>(0);

	public CsProject()
	{
	}

	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSid()
	{
		return this.sid;
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	public String getPath()
	{
		return this.path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getIp()
	{
		return this.ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public Integer getType()
	{
		return this.type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public Set<CsResource> getResources()
	{
		return this.resources;
	}

	/**
	 * Keeps the passed set itself rather than a copy, so later changes made to that set show here.
	 */
	public void setResources(Set<CsResource> resources)
	{
		this.resources = resources;
	}
}
