/*
 * Maps one resource row, with its type, owning project, name, path, date and time held as strings,
 * and the models that refer to it. Equality and hashing use the seven descriptive fields and leave
 * out id and the models set. A reloaded copy with a different id therefore equals the original
 * when those fields match. CsModel hashes and compares through this class, so these fields also
 * form part of a model's identity.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for csresource table.
 ***************************************************************************
 */
public class CsResource implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	// <editor-fold defaultstate="collapsed" desc=" FIELDS ">

	private int id;
	private CsResourceType csResourceType; // resource type
	private CsProject csProject; // project it belongs to
	private String name; // resource name
	/**
	 * This field also takes part in equals and hashCode, so two resources with the same name but
	 * different paths stay distinct.
	 */
	private String pathInProject;
	private String devClass; // "Dev. class"
	private String date; // date, as a string
	private String time; // time, as a string
	/**
	 * Nothing here adds to this set when a CsModel is created with this resource, so callers must
	 * keep both sides in step.
	 */
	private Set<CsModel> csModels = new LinkedHashSet<CsModel>(0);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" CONSTRUCTORS ">
	public CsResource()
	{
	}

	/**
	 * Leaves devClass, date and time null, and equals and hashCode treat null as a value in its
	 * own right.
	 */
	public CsResource(int id, CsResourceType csResourceType, CsProject csProject, String name, String pathInProject)
	{
		this.id = id;
		this.csResourceType = csResourceType;
		this.csProject = csProject;
		this.name = name;
		this.pathInProject = pathInProject;
	}

	/**
	 * Keeps the given models set itself, so passing null leaves the field null instead of holding
	 * an empty set.
	 */
	public CsResource(int id, CsResourceType csResourceType, CsProject csProject, String name, String pathInProject,
			String devClass, String date, String time, Set<CsModel> csModels)
	{
		this.id = id;
		this.csResourceType = csResourceType;
		this.csProject = csProject;
		this.name = name;
		this.pathInProject = pathInProject;
		this.devClass = devClass;
		this.date = date;
		this.time = time;
		this.csModels = csModels;
	}

	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc=" GETTERS / SETTERS ">
	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public CsResourceType getResourceType()
	{
		return this.csResourceType;
	}

	public void setResourceType(CsResourceType csResourceType)
	{
		this.csResourceType = csResourceType;
	}

	public CsProject getProject()
	{
		return this.csProject;
	}

	public void setProject(CsProject csProject)
	{
		this.csProject = csProject;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPathInProject()
	{
		return this.pathInProject;
	}

	public void setPathInProject(String pathInProject)
	{
		this.pathInProject = pathInProject;
	}

	public String getDevClass()
	{
		return this.devClass;
	}

	public void setDevClass(String devClass)
	{
		this.devClass = devClass;
	}

	public String getDate()
	{
		return this.date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getTime()
	{
		return this.time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public Set<CsModel> getCsModels()
	{
		return this.csModels;
	}

	public void setCsModels(Set<CsModel> csModels)
	{
		this.csModels = csModels;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" HASHCODE / EQUALS ">
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Folds in the seven fields in turn as result = 31 * result + fieldHash, with null
		// counting as 0 and int overflow simply wrapping. Leaving out csModels also prevents a
		// loop, because CsModel.hashCode calls this method through its resource.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((devClass == null) ? 0 : devClass.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((pathInProject == null) ? 0 : pathInProject.hashCode());
		// The project and the resource type are hashed and compared through their own hashCode and
		// equals, so this result depends on how those classes define them.
		result = prime * result + ((csProject == null) ? 0 : csProject.hashCode());
		result = prime * result + ((csResourceType == null) ? 0 : csResourceType.hashCode());
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Requires the same class, then requires each field to be null on both objects or equal,
		// checked in the same order that hashCode uses.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CsResource other = (CsResource) obj;
		if (date == null)
		{
			if (other.date != null)
				return false;
		}
		else if (!date.equals(other.date))
			return false;
		if (devClass == null)
		{
			if (other.devClass != null)
				return false;
		}
		else if (!devClass.equals(other.devClass))
			return false;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		if (pathInProject == null)
		{
			if (other.pathInProject != null)
				return false;
		}
		else if (!pathInProject.equals(other.pathInProject))
			return false;
		if (csProject == null)
		{
			if (other.csProject != null)
				return false;
		}
		else if (!csProject.equals(other.csProject))
			return false;
		if (csResourceType == null)
		{
			if (other.csResourceType != null)
				return false;
		}
		else if (!csResourceType.equals(other.csResourceType))
			return false;
		if (time == null)
		{
			if (other.time != null)
				return false;
		}
		else if (!time.equals(other.time))
			return false;
		return true;
	}
	// </editor-fold>

}
