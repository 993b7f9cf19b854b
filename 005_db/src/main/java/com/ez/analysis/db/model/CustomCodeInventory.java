package com.ez.analysis.db.model;

/**
 * An object of the custom code inventory of an SAP system. A new inventory is saved with
 * inProgress 1 and replaces the former one (inProgress 0) when its loading ends.
 */
public class CustomCodeInventory extends Base
	{
	private String name;
	private String type;
	private String requestType;
	private ServerConfiguration sapConfiguration;
	private Integer inProgress = Integer.valueOf(1);
	private Integer wasTimeout = Integer.valueOf(0);

	public CustomCodeInventory()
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

	/**
	 * @return the SAP object type, e.g. PROG, CLAS, TABL
	 */
	public String getType()
		{
		return type;
		}

	public void setType(String type)
		{
		this.type = type;
		}

	public String getRequestType()
		{
		return requestType;
		}

	public void setRequestType(String requestType)
		{
		this.requestType = requestType;
		}

	public ServerConfiguration getSapConfiguration()
		{
		return sapConfiguration;
		}

	public void setSapConfiguration(ServerConfiguration sapConfiguration)
		{
		this.sapConfiguration = sapConfiguration;
		}

	public Integer getInProgress()
		{
		return inProgress;
		}

	public void setInProgress(Integer inProgress)
		{
		this.inProgress = inProgress;
		}

	public Integer getWasTimeout()
		{
		return wasTimeout;
		}

	public void setWasTimeout(Integer wasTimeout)
		{
		this.wasTimeout = wasTimeout;
		}

	@Override
	public String toString()
		{
		return type + " " + name;
		}
	}
