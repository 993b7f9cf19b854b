/*
 * One key/value setting that belongs to a server configuration; the package-private constructor is
 * for the persistence layer, and the public one sets the owner first.
 */
package com.ez.analysis.db.model;

/**
 * A key/value setting of the SAP services of a server configuration.
 */
public class SapServicesCodes extends Base
	{
	private String key;
	private String value;
	private ServerConfiguration sapConfig;

	SapServicesCodes()
		{
		}

	public SapServicesCodes(ServerConfiguration sapConfig)
		{
		this.sapConfig = sapConfig;
		}

	public String getKey()
		{
		return key;
		}

	public void setKey(String key)
		{
		this.key = key;
		}

	public String getValue()
		{
		return value;
		}

	public void setValue(String value)
		{
		this.value = value;
		}

	public ServerConfiguration getSapConfig()
		{
		return sapConfig;
		}

	public void setSapConfig(ServerConfiguration sapConfig)
		{
		this.sapConfig = sapConfig;
		}

	@Override
	public String toString()
		{
		// Shows the setting as key=value, e.g. key A and value B give A=B; an unset key or value
		// prints as null.
		return key + "=" + value;
		}
	}
