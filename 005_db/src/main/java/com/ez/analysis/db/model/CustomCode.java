package com.ez.analysis.db.model;

import java.util.Set;

/**
 * The custom code of a resource: the areas of the source marked as modifications, additions,
 * fixes...
 */
public class CustomCode extends Base
	{
	private Resource resource;
	private Set<CustomDomain> customDomains;

	public CustomCode()
		{
		}

	public Resource getResource()
		{
		return resource;
		}

	public void setResource(Resource resource)
		{
		this.resource = resource;
		}

	public Set<CustomDomain> getCustomDomains()
		{
		return customDomains;
		}

	public void setCustomDomains(Set<CustomDomain> customDomains)
		{
		this.customDomains = customDomains;
		}
	}
