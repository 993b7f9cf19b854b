/*
 * A node in the where-used tree of a server configuration, linked to parents and children in both
 * directions. addChild builds the tree: it adds the child and makes this object the child's
 * parent, so both sets stay in step, while setParents and setChildrens replace a set without
 * touching the other side. Both sets are created on first use and are null until then.
 */
package com.ez.analysis.db.model;

import com.ez.internal.utils.Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * An object of the where-used (impact) tree of an SAP server configuration, with the objects that
 * use it (parents) and those it uses (childrens).
 */
public class WUObject extends Base
	{
	private String name;
	private String type;
	/**
	 * Starts in the not-categorized module until a module is set.
	 */
	private String module = Utils.NOT_CATEGORIZED_MODULE;
	private String parentName;
	private ServerConfiguration server;
	/**
	 * False until a caller sets it; only the setter changes it.
	 */
	private boolean searchedInSAP;
	private Set<WUObject> parents;
	private Set<WUObject> childrens;

	public WUObject()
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

	public String getType()
		{
		return type;
		}

	public void setType(String type)
		{
		this.type = type;
		}

	public String getModule()
		{
		return module;
		}

	public void setModule(String module)
		{
		this.module = module;
		}

	public String getParentName()
		{
		return parentName;
		}

	public void setParentName(String parentName)
		{
		this.parentName = parentName;
		}

	public ServerConfiguration getServer()
		{
		return server;
		}

	public void setServer(ServerConfiguration server)
		{
		this.server = server;
		}

	public boolean isSearchedInSAP()
		{
		return searchedInSAP;
		}

	public void setSearchedInSAP(boolean searchedInSAP)
		{
		this.searchedInSAP = searchedInSAP;
		}

	public Set<WUObject> getParents()
		{
		return parents;
		}

	public void setParents(Set<WUObject> parents)
		{
		this.parents = parents;
		}

	public Set<WUObject> getChildrens()
		{
		return childrens;
		}

	public void setChildrens(Set<WUObject> childrens)
		{
		this.childrens = childrens;
		}

	public void addParent(WUObject parent)
		{
		if (parents == null)
			{
			// HashSet made on first add; a duplicate is dropped by the element's equals and
			// hashCode.
			parents = new HashSet<WUObject>();
			}
		parents.add(parent);
		}

	/**
	 * Adds the child, and this object to the parents of the child.
	 */
	public void addChild(WUObject child)
		{
		if (childrens == null)
			{
			childrens = new HashSet<WUObject>();
			}
		childrens.add(child);
		// Back-link: without it the child's parents would not list this object. Cycles are not
		// checked.
		child.addParent(this);
		}

	@Override
	public String toString()
		{
		return type + " " + name;
		}
	}
