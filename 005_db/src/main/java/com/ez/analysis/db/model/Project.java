package com.ez.analysis.db.model;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent project. Two projects with ids are equal only by id. Otherwise they are equal when
 * name and path both match ignoring case.
 */
public class Project extends Base
{
	public static final String	COPYRIGHT				= "\n\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp.\n\n";
	private static final Logger	L								= LoggerFactory.getLogger(Project.class);

	private String							name;
	private String							path;
	private String							hostIP					= "0.0.0.0";
	private Integer							type;

	private Set									resources;
	private int									hashName;
	private int									hashPath;
	/**
	 * Seeded from the default host IP so it holds a host value even if setHostIP is never
	 * called.
	 */
	private int									hashHostIP			= hostIP.hashCode();

	private String							sid;																	// sap sid

	private Set<ServerConfiguration>	sapConfigurations;												// sap configurations of the project

	protected Project()
	{
		super();
	}

	public Project(Integer type)
	{
		this();
		this.type = type;
	}

	public Project(String name, Integer type, String sid)
	{
		this(type);
		this.name = name;
		// name must not be null, since toLowerCase would throw. Lowercasing keeps the hash
		// consistent with the case-insensitive name match in equals.
		this.hashName = name.toLowerCase().hashCode();
		this.sid = sid;

	}

	public Project(String name, String path, Integer type, String sid)
	{
		this(name, type, sid);
		this.path = path;
		// A null path hashes as 0. equals never matches two id-less projects that lack a path.
		this.hashPath = path != null ? path.toLowerCase().hashCode() : 0;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name
	 *          The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
		hashName = name.toLowerCase().hashCode();
	}

	/**
	 * @return Returns the path.
	 */
	public String getPath()
	{
		return this.path;
	}

	/**
	 * @param path
	 *          The path to set.
	 */
	public void setPath(String path)
	{
		this.path = path;
		hashPath = path != null ? path.toLowerCase().hashCode() : 0;
	}

	/**
	 * @return Returns the resources.
	 */
	public Set getResources()
	{
		return resources;
	}

	/**
	 * @param resources
	 *          The resources to set.
	 */
	public void setResources(Set resources)
	{
		this.resources = resources;
	}

	public void addResource(Resource res)
	{
		// A lazy set that has not been loaded is left untouched and only a warning is logged. A
		// null set gets a new HashSet below.
		if (Hibernate.isInitialized(resources))
		{
			if (resources == null)
			{
				resources = new HashSet();
			}
			resources.add(res);
			// Sets the back-reference so the resource and the project agree.
			res.setProject(this);
		}
		else
			L.warn("you try to add a resource to a uninitialized list!");
	}

	/**
	 * @return Returns the hostIP.
	 */
	public String getHostIP()
	{
		return this.hostIP;
	}

	/**
	 * @param hostIP
	 *          The hostIP to set.
	 */
	public void setHostIP(String hostIP)
	{
		this.hostIP = hostIP;
		hashHostIP = hostIP != null ? hostIP.toLowerCase().hashCode() : 0;
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public boolean equals(Object arg0)
	{
		boolean res = false;
		if (arg0 instanceof Project)
		{
			Project other = (Project) arg0;
			// Ids are compared only when both sides have one. A persisted project and a transient
			// one fall through to the name and path match.
			if (other.getId() != null && this.getId() != null)
			{
				if (this.getId().equals(other.getId()))
					res = true;
			}
			else
			{
				if (this.getName() != null && other.getName() != null && this.getName().equalsIgnoreCase(other.getName()))
				{
					if (this.getPath() != null && other.getPath() != null && this.getPath().equalsIgnoreCase(other.getPath()))
					{
						return true;
					}
				}
			}
		}
		return res;
	}

	@Override
	public void accept(DBResultsVisitor visitor)
	{
		visitor.visitProject(this);
	}

	@Override
	public int hashCode()
	{
		// Equal projects may differ in name, path and host IP, and a project without an id may
		// equal one with an id, so no field is used and all projects share one hash code.
		return 0;
	}

	/**
	 * @return Returns the type.
	 */
	public Integer getType()
	{
		return this.type;
	}

	/**
	 * @param type
	 *          The type to set.
	 */
	public void setType(Integer type)
	{
		this.type = type;
	}

	/**
	 * @return Returns the sapConfigurations.
	 */
	public Set<ServerConfiguration> getSapConfigurations()
	{
		return this.sapConfigurations;
	}

	/**
	 * @param sapConfigurations
	 *          The sapConfigurations to set.
	 */
	public void setSapConfigurations(Set<ServerConfiguration> sapConfigurations)
	{
		this.sapConfigurations = sapConfigurations;
		// Pushes the current project name into each configuration. An unloaded lazy set is
		// skipped, and the name should be set before this call.
		if (this.sapConfigurations != null && Hibernate.isInitialized(this.sapConfigurations))
			for (Iterator iterator = this.sapConfigurations.iterator(); iterator.hasNext();)
			{
				ServerConfiguration sc = (ServerConfiguration) iterator.next();
				sc.addProject(getName());
			}
	}

	public void addSapConfiguration(ServerConfiguration sapConfiguration)
	{
		if (sapConfigurations == null)
			sapConfigurations = new HashSet<>();
		sapConfigurations.add(sapConfiguration);
		// Uses getName() at call time, so a later rename is not passed on to configurations
		// already added.
		sapConfiguration.addProject(getName());
	}

	public String getSid()
	{
		return sid;
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}
}
