/*
 * Ties a named project entry to a server configuration. The configuration is given either as a
 * ServerConfiguration object or by its name in scName, and the entry can also carry a server and
 * port. toString shows the object's name when it is set and scName otherwise. Equality uses the
 * ids when both sides have one. Otherwise it compares name, server and port, then the
 * configuration objects or, failing that, their names.
 */
package com.ez.analysis.db.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCofProject extends Base
{
	public static final String	COPYRIGHT					= "\n\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp.\n\n";
	private static final Logger	L									= LoggerFactory.getLogger(SCofProject.class);

	private String							name;

	private String							server;
	private Integer							port;
	private ServerConfiguration	sc;

	// the name of the server configuration
	private String							scName;

	/**
	 * Runs first in each public constructor, all of which leave unset fields null.
	 */
	@SuppressWarnings("unused")
	private SCofProject()
	{
		super();
	}

	public SCofProject(String name)
	{
		this();
		this.name = name;
	}

	/**
	 * Sets the configuration object but leaves server and port null.
	 */
	public SCofProject(String name, ServerConfiguration sc)
	{
		this(name);
		this.sc = sc;
	}

	/**
	 * Sets server and port but leaves sc and scName null.
	 */
	public SCofProject(String name, String server, Integer port)
	{
		this(name);
		this.server = server;
		this.port = port;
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
	}

	/**
	 * @return Returns the server.
	 */
	public String getServer()
	{
		return this.server;
	}

	/**
	 * @param server
	 *          The server to set.
	 */
	public void setServer(String server)
	{
		this.server = server;
	}

	/**
	 * @return Returns the port.
	 */
	public Integer getPort()
	{
		return this.port;
	}

	/**
	 * @param port
	 *          The port to set.
	 */
	public void setPort(Integer port)
	{
		this.port = port;
	}

	/**
	 * @return the sc
	 */
	public ServerConfiguration getSc()
	{
		return sc;
	}

	/**
	 * @param sc
	 *          the sc to set
	 */
	public void setSc(ServerConfiguration sc)
	{
		this.sc = sc;
	}

	public String getScName()
	{
		return scName;
	}

	public void setScName(String scName)
	{
		this.scName = scName;
	}

	@Override
	public String toString()
	{
		return name + " - " + (sc != null ? sc.getName() : scName);
	}

	@Override
	public boolean equals(Object arg0)
	{
		boolean res = false;
		if (arg0 instanceof SCofProject)
		{
			SCofProject other = (SCofProject) arg0;
			if (other.getId() != null && this.getId() != null)
			{
				if (this.getId().equals(other.getId()))
					res = true;
			}
			else
			{
				// Without ids on both sides, name and server must be non-null and match ignoring
				// case, and port must be non-null and equal. If any of these is null, the result
				// is false.
				if (getName() != null && other.getName() != null && this.getName().equalsIgnoreCase(other.getName()))
				{
					if (getServer() != null && other.getServer() != null && this.getServer().equalsIgnoreCase(other.getServer()))
					{
						if (getPort() != null && other.getPort() != null && this.getPort().equals(other.getPort()))
						{
							// When both sc values are set, they decide the result. Otherwise the
							// result is true only if both scName values are non-null and match
							// exactly, with case counting.
							if (getSc() != null && other.getSc() != null)
							{
								if (getSc().equals(other.getSc()))
									res = true;
							}
							else if (getScName() != null && other.getScName() != null && getScName().equals(other.getScName()))
								res = true;
						}
					}
				}
			}
		}
		return res;
	}
}
