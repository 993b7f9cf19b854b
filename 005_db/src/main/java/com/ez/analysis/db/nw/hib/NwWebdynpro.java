/*
 * Concrete bean over AbstractNwWebdynpro. It adds no fields or methods, only three constructors
 * that forward every argument unchanged to the matching base constructor.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;
import java.util.Set;

/** @see java.io.Serializable */
public class NwWebdynpro extends AbstractNwWebdynpro implements Serializable
{

	// Constructors

	/** default constructor */
	public NwWebdynpro() {
	}

	/** minimal constructor */
	public NwWebdynpro(final Integer id, final Projects projects )
	{
		// Passes only id and the owning Projects. Every other value is whatever the base class
		// sets by default.
		super(id, projects);
	}

	/** full constructor */
	public NwWebdynpro(final Integer id, final Projects projects, final Set nwcontrollerses, final Set nwassocCompContrs, final Set nwapplicationses,
			final Set nwassocContrContrs, final Set nwassocCompComps, final Set nwassocCompApps, final Set nwassocContrMclasses,
			final Set nwmodelclasseses, final Set nwcomponentses )
	{
		super(id, projects, nwcontrollerses, nwassocCompContrs, nwapplicationses, nwassocContrContrs, nwassocCompComps, nwassocCompApps,
				nwassocContrMclasses, nwmodelclasseses, nwcomponentses);
	}
}
