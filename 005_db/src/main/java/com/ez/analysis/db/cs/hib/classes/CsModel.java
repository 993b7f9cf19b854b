/*
 * Maps one model row, which belongs to a resource and owns sets of types, statements, namespaces,
 * expressions and details. Hashing and equals use only the resource and the switch_ string. Two
 * instances with different ids or different sets therefore still count as the same model. The
 * collection setters keep the caller's set rather than copying it.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for csmodel table.
 ***************************************************************************
 */
public class CsModel implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	// <editor-fold defaultstate="collapsed" desc=" FIELDS ">

	private int id;
	/**
	 * This field is part of equals and hashCode, and so is switch_. If either changes while the
	 * model sits in a hash-based set, the model stays filed under its old hash and lookups no
	 * longer find it.
	 */
	private CsResource resources;
	private String switch_;
	private Set<CsType> csTypes = new LinkedHashSet<CsType>(0);
	private Set<CsStatement> csStatements = new LinkedHashSet<CsStatement>(0);
	private Set<CsNamespace> csNamespaces = new LinkedHashSet<CsNamespace>(0);
	private Set<CsExpression> csExpressions = new LinkedHashSet<CsExpression>(0);
	private Set<CsDetail> csDetails = new LinkedHashSet<CsDetail>(0);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" CONSTRUCTORS ">
	public CsModel()
	{
	}

	/**
	 * Leaves switch_ null and keeps the five empty ordered sets from the field initialisers.
	 */
	public CsModel(int id, CsResource resources)
	{
		this.id = id;
		this.resources = resources;
	}

	/**
	 * Takes the five sets as given, so a null argument leaves that field null instead of holding
	 * an empty set.
	 */
	public CsModel(int id, CsResource resources, String switch_, Set<CsType> csTypes, Set<CsStatement> csStatements,
			Set<CsNamespace> csNamespaces, Set<CsExpression> csExpressions, Set<CsDetail> csDetails)
	{
		this.id = id;
		this.resources = resources;
		this.switch_ = switch_;
		this.csTypes = csTypes;
		this.csStatements = csStatements;
		this.csNamespaces = csNamespaces;
		this.csExpressions = csExpressions;
		this.csDetails = csDetails;
	}

	public CsModel(int id, CsResource resources, String switch_)
	{
		this.id = id;
		this.resources = resources;
		this.switch_ = switch_;
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc=" GETTERS / SETTERS ">
	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public CsResource getResources()
	{
		return this.resources;
	}

	public void setResources(CsResource resources)
	{
		this.resources = resources;
	}

	public String getSwitch_()
	{
		return this.switch_;
	}

	public void setSwitch_(String switch_)
	{
		this.switch_ = switch_;
	}

	public Set<CsType> getCsTypes()
	{
		return this.csTypes;
	}

	public void setCsTypes(Set<CsType> csTypes)
	{
		this.csTypes = csTypes;
	}

	public Set<CsStatement> getCsStatements()
	{
		return this.csStatements;
	}

	public void setCsStatements(Set<CsStatement> csStatements)
	{
		this.csStatements = csStatements;
	}

	public Set<CsNamespace> getCsNamespaces()
	{
		return this.csNamespaces;
	}

	public void setCsNamespaces(Set<CsNamespace> csNamespaces)
	{
		this.csNamespaces = csNamespaces;
	}

	public Set<CsExpression> getCsExpressions()
	{
		return this.csExpressions;
	}

	public void setCsExpressions(Set<CsExpression> csExpressions)
	{
		this.csExpressions = csExpressions;
	}

	public Set<CsDetail> getCsDetails()
	{
		return this.csDetails;
	}

	public void setCsDetails(Set<CsDetail> csDetails)
	{
		this.csDetails = csDetails;
	}

	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc=" HASHCODE / EQUALS ">
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Combines the two fields with the usual multiplier of 31; with both fields null the
		// result is 31 * (31 * 1 + 0) + 0 = 961. The resource part calls CsResource.hashCode,
		// which hashes the resource's own descriptive fields and not its models.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((resources == null) ? 0 : resources.hashCode());
		result = prime * result + ((switch_ == null) ? 0 : switch_.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Requires exactly the same class, not merely a CsModel, so an instance of a subclass
		// never equals a plain CsModel.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CsModel other = (CsModel) obj;
		// A null field matches only a null field on the other object; otherwise the non-null
		// field's equals decides.
		if (resources == null)
		{
			if (other.resources != null)
				return false;
		}
		else if (!resources.equals(other.resources))
			return false;
		if (switch_ == null)
		{
			if (other.switch_ != null)
				return false;
		}
		else if (!switch_.equals(other.switch_))
			return false;
		return true;
	}
	
	// </editor-fold>

}
