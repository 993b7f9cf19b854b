/*
 * Immutable description of an SSDP service: type, name, location, environment set and max age in
 * seconds. The constructors reject null fields and a negative max age, while zero is accepted.
 * Equality ignores letter case in type and name and compares location, environments and max age
 * exactly. The hash is computed once at construction.
 */
package com.ez.ssdp;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class SsdpServiceInfo
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16"
			+ "\n© Copyright Example Vendor Corp. 2003, 2016.\nUS Government "
			+ "Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	private final String serviceType;
	private final String serviceName;
	private final ServiceLocation location;
	private final Set<String> environments;
	private final int maxAge;
	private final int hashCode;
	
	public SsdpServiceInfo(String serviceType, String serviceName, ServiceLocation location,
			String environment,	int maxAge)
	{
		// Wraps the single environment in an immutable one-element set.
		this(serviceType, serviceName, location, Collections.singleton(environment),	maxAge);
	}

	public SsdpServiceInfo(String serviceType, String serviceName, ServiceLocation location,
			Set<String> environments,
			int maxAge)
	{
		if (serviceType == null)
			throw new IllegalArgumentException("serviceType: " + serviceType);
		if (serviceName == null)
			throw new IllegalArgumentException("serviceName: " + serviceName);
		if (location == null)
			throw new IllegalArgumentException("location: " + location);
		if (environments == null)
			throw new IllegalArgumentException("environments not set");
		if (maxAge < 0)
			throw new IllegalArgumentException("maxAge < 0");
		
		this.serviceName = serviceName;
		this.serviceType = serviceType;
		this.location = location;
		// The view wraps the caller's set without copying it, so later changes to that set show
		// through here.
		this.environments = Collections.unmodifiableSet(environments);
		this.maxAge = maxAge;
		// Environments are left out of the hash; equal objects still hash alike, because every
		// hashed field also takes part in equals.
		this.hashCode = Arrays.hashCode(new Object[] {foldCase(this.serviceType), foldCase(this.serviceName),
			this.location, this.maxAge});
	}

	public Set<String> getEnvironments()
	{
		return environments;
	}

	public String getServiceType()
	{
		return serviceType;
	}
	
	public String getServiceName()
	{
		return serviceName;
	}
		
	public ServiceLocation getLocation()
	{
		return location;
	}
	
	public int getMaxAge()
	{
		return maxAge;
	}
	
	public int hashCode()
	{
		return hashCode;
	}
	
	/**
	 * Upper-casing and then lower-casing each char follows how equalsIgnoreCase compares
	 * characters. For example, "Printer" and "PRINTER" both fold to "printer" and hash the same.
	 */
	private static String foldCase(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			c[i] = Character.toLowerCase(Character.toUpperCase(c[i]));
		return new String(c);
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof SsdpServiceInfo))
			return false;
		
		SsdpServiceInfo si = (SsdpServiceInfo)o;
		
		// Type and name compare case-insensitively; location and environments compare with their
		// own equals.
		return 	serviceType.equalsIgnoreCase(si.serviceType)
				&& serviceName.equalsIgnoreCase(si.serviceName)
				&& location.equals(si.location)
				&& environments.equals(si.environments)
				&& maxAge == si.maxAge;
	}
	
	public String toString()
	{
		StringBuilder b = new StringBuilder("[");
		b.append(getClass().getSimpleName());
		b.append(", serviceName:"); b.append(serviceName);
		b.append(", serviceType:"); b.append(serviceType);
		b.append(", location:"); b.append(location);
		b.append(", environments:"); b.append(environments);
		b.append(", maxAge:"); b.append(maxAge);
		b.append("]");
		return b.toString();
	}
}
