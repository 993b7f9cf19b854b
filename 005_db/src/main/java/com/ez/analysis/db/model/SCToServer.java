package com.ez.analysis.db.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Links a server configuration to a server host and port.
 */
public class SCToServer extends Base
{
	public static final String	COPYRIGHT					= "\n\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp.\n\n";
	private static final Logger	L									= LoggerFactory.getLogger(SCToServer.class);

	private String								server;
	private Integer								port;
	private ServerConfiguration		sc;

	@SuppressWarnings("unused")
	private SCToServer()
	{
		super();
	}

	public SCToServer(String server, Integer port)
	{
		this();
		this.server = server;
		this.port = port;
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

	@Override
	public String toString()
	{
		// sc may be null before a configuration is set.
		return server + " - " + (sc == null ? null : sc.getName());
	}

	@Override
	public boolean equals(Object arg0)
	{
		boolean res = false;
		if (arg0 instanceof SCToServer)
		{
			SCToServer other = (SCToServer) arg0;
			// Without ids on both sides: server ignoring case, equal ports, and both sc non-null
			// and equal. Any null field makes the result false.
			if (other.getId() != null && this.getId() != null)
			{
				if (this.getId().equals(other.getId()))
					res = true;
			}
			else
			{
				if (getServer() != null && other.getServer() != null && this.getServer().equalsIgnoreCase(other.getServer()))
				{
					if (getPort() != null && other.getPort() != null && this.getPort().equals(other.getPort()))
					{
						if (getSc() != null && other.getSc() != null)
						{
							if (getSc().equals(other.getSc()))
								res = true;
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * @return Returns the sc.
	 */
	public ServerConfiguration getSc()
	{
		return this.sc;
	}

	/**
	 * @param sc
	 *          The sc to set.
	 */
	public void setSc(ServerConfiguration sc)
	{
		this.sc = sc;
	}
}
