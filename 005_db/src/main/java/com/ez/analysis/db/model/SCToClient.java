/*
 * Links a client, identified by an IP string and a workspace, to a ServerConfiguration. Without
 * ids on both sides, equality needs a case-insensitive IP match, an exact workspace match and
 * non-null, equal configurations. Any null in those fields makes equals false.
 */
package com.ez.analysis.db.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCToClient extends Base
{
	public static final String		COPYRIGHT					= "\n\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp.\n\n";
	private static final Logger		L									= LoggerFactory.getLogger(SCToClient.class);

	/**
	 * client working on this SC
	 */
	private String								clientIP;
	private String								workspace;
	private ServerConfiguration		sc;

	/**
	 * Leaves every field null. The public constructor runs it and then sets the IP and workspace,
	 * while sc is set later through setSc.
	 */
	private SCToClient()
	{
	}

	public SCToClient(String client, String wksp)
	{
		this();
		this.clientIP = client;
		this.workspace = wksp;
	}

	public String getClientIP()
	{
		return clientIP;
	}

	/**
	 * @param client
	 */
	public void setClientIP(String client)
	{
		this.clientIP = client;
	}

	public String getWorkspace()
	{
		return workspace;
	}

	/**
	 * @param wksp
	 */
	public void setWorkspace(String wksp)
	{
		this.workspace = wksp;
	}

	public ServerConfiguration getSc()
	{
		return sc;
	}

	/**
	 * @param sc
	 */
	public void setSc(ServerConfiguration sc)
	{
		this.sc = sc;
	}

	@Override
	public String toString()
	{
		// sc may be null until a configuration is set.
		return clientIP + " - " + (sc == null ? null : sc.getName());
	}

	@Override
	public boolean equals(Object arg0)
	{
		boolean res = false;
		if (arg0 instanceof SCToClient)
		{
			SCToClient other = (SCToClient) arg0;
			if (other.getId() != null && this.getId() != null)
			{
				if (this.getId().equals(other.getId()))
					res = true;
			}
			else
			{
				if (getClientIP() != null && other.getClientIP() != null && this.getClientIP().equalsIgnoreCase(other.getClientIP()))
				{
					if (getWorkspace() != null && other.getWorkspace() != null && getWorkspace().equals(
							other.getWorkspace()))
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
}
