/*
 * Concrete bean over AbstractNwapplications. It adds no state or behaviour, only constructors that
 * forward their arguments unchanged to the base class.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.Set;

/** @see java.io.Serializable */
public class Nwapplications extends AbstractNwapplications implements Serializable
{

	// Constructors

	/** default constructor */
	public Nwapplications() {
	}

	/** minimal constructor */
	public Nwapplications(final Integer id, final NwWebdynpro nwWebdynpro, final String name) 
	{
		super(id, nwWebdynpro, name);
	}

	/** full constructor */
	public Nwapplications(final Integer id, final NwWebdynpro nwWebdynpro, final String name, final String path, final String package_, final String respath,
			final String interfacename, final String interfacepackage, final String startupplug, final Set nwpropertieses, final Set nwassocCompApps) 
	{
		// Arguments are forwarded in the order they are declared, ending with the two Sets.
		super(id, nwWebdynpro, name, path, package_, respath, interfacename, interfacepackage, startupplug, nwpropertieses, nwassocCompApps);
	}
}
