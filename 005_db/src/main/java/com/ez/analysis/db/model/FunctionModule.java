/*
 * Holds a function module's attributes (group, program, include, flags, update task) together with
 * its parameters and the Resource it belongs to. addParameter keeps both directions linked: it
 * puts the Parameter into a set created on first use and points the parameter back at this module.
 * setParams replaces the set directly and does no such linking.
 */
package com.ez.analysis.db.model;

import java.util.HashSet;
import java.util.Set;

public class FunctionModule extends Base
	{
	private String name;
	private String functionGroup;
	private String program;
	private String include;
	private boolean remoteFunctionCall;
	private String globalInterfaceFlag;
	private String updateTask;
	/**
	 * Raw Set that holds Parameter objects when filled through addParameter; setParams can put any
	 * set here, or null.
	 */
	@SuppressWarnings("rawtypes")
	private Set params;	
	@SuppressWarnings("unused")
  private Resource resource;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	/**
	 * Chains to Base; both public constructors pass through here.
	 */
	private FunctionModule()
		{
		super();
		}

	/**
	 * 
	 * @param name
	 */
	public FunctionModule(String name)
		{
		this();
		this.name = name;
		}
	
	/**
	 * 
	 * @param name
	 * @param fGroup 
	 * @param program 
	 * @param include 
	 */
	public FunctionModule(String name, String fGroup, String program, String include)
		{
		// The name goes through the one-argument constructor; the flags and update task start as
		// false or null.
		this(name);
		this.functionGroup = fGroup;
		this.program = program;
		this.include = include;
		}

	public String getFunctionGroup()
		{
		return functionGroup;
		}

	public void setFunctionGroup(String functionGroup)
		{
		this.functionGroup = functionGroup;
		}

	public String getGlobalInterfaceFlag()
		{
		return globalInterfaceFlag;
		}

	public void setGlobalInterfaceFlag(String globalInterfaceFlag)
		{
		this.globalInterfaceFlag = globalInterfaceFlag;
		}

	public String getInclude()
		{
		return include;
		}

	public void setInclude(String include)
		{
		this.include = include;
		}

	public String getName()
		{
		return name;
		}

	public void setName(String name)
		{
		this.name = name;
		}

	public String getProgram()
		{
		return program;
		}

	public void setProgram(String program)
		{
		this.program = program;
		}

	public boolean isRemoteFunctionCall()
		{
		return remoteFunctionCall;
		}

	public void setRemoteFunctionCall(boolean remoteFunctionCall)
		{
		this.remoteFunctionCall = remoteFunctionCall;
		}

	public String getUpdateTask()
		{
		return updateTask;
		}

	public void setUpdateTask(String updateTask)
		{
		this.updateTask = updateTask;
		}

	@SuppressWarnings("rawtypes")
	public Set getParams()
		{
		return params;
		}

	/**
	 * Replaces the whole set without setting the back-reference on the parameters it holds.
	 */
	public void setParams(@SuppressWarnings("rawtypes") Set params)
		{
		this.params = params;
		}

	/**
	 * Adds a new parameter to this module
	 * @param param
	 */
	public void addParameter(Parameter param)
	  {
	  // Created on the first add, so a module with no parameters keeps params null, and getParams
	  // returns null until then.
	  if (params == null)
	    {
	    params = new HashSet();
	    }
	  params.add(param);
	  // Runs even when the set already held an equal parameter and add kept the old one, so the
	  // passed parameter always points here.
	  param.setFunction(this);
	  }
	
	/**
	 * Getter for res.
	 *
	 * @return the res
	 */
	public Resource getResource()
		{
		return this.resource;
		}

	/**
	 * Setter for res.
	 *
	 * @param resource the res to set
	 */
	public void setResource(Resource resource)
		{
		this.resource = resource;
		}

	/**
	 * Prints only name, group and include; program, flags, parameters and resource are left out.
	 */
	public String toString()
		{
		StringBuffer buff = new StringBuffer();
		buff.append("Funct. module:");
		buff.append(" ");
		buff.append(this.name);
		buff.append("; funct. group: ");
		buff.append(this.functionGroup);
		buff.append("; include: ");
		buff.append(this.include);
		return buff.toString();
		}
	}
