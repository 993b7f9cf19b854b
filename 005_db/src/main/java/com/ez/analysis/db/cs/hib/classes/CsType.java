/*
 * Maps one type row that belongs to a namespace and a model, with text capped at 255 characters.
 * The constructor and setText both apply the same cap, so the stored text never exceeds that
 * length; longer input is cut and logged. The hash code is built from the model, the namespace and
 * the truncated text.
 */
package com.ez.analysis.db.cs.hib.classes;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***************************************************************************
 * <B>Description</B><BR>
 * Spring/Hibernate POJO class for cstype table.
 ***************************************************************************
 */
public class CsType implements Serializable
{
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

	// <editor-fold defaultstate="collapsed" desc=" FIELDS ">

	Logger L = LoggerFactory.getLogger(CsType.class);

	private int id;
	private CsNamespace csNamespace;
	private CsModel csModel;
	private String text;
	private Set<CsDetail> csDetails = new LinkedHashSet<CsDetail>(0);
	private Integer type;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" CONSTRUCTORS ">
	public CsType()
	{
	}

	public CsType(int id)
	{
		this.id = id;
	}

	/**
	 * Calls setText last instead of assigning the field directly, so text passed here gets the
	 * same 255-character cap and warning as later updates.
	 */
	public CsType(int id, CsNamespace csNamespace, CsModel csModel, String text, Integer type,
			Set<CsDetail> csDetails)
	{
		this.id = id;
		this.csNamespace = csNamespace;
		this.csModel = csModel;
		this.type = type;
		this.csDetails = csDetails;
		setText(text);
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

	public CsNamespace getCsNamespace()
	{
		return this.csNamespace;
	}

	public void setCsNamespace(CsNamespace csNamespace)
	{
		this.csNamespace = csNamespace;
	}

	public CsModel getCsModel()
	{
		return this.csModel;
	}

	public void setCsModel(CsModel csModel)
	{
		this.csModel = csModel;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text)
	{
		// Null text and text of up to 255 characters are stored unchanged. A 300-character text is
		// first written in full to the warning log, then keeps characters 0 to 254 and drops the
		// last 45.
		if (text != null && text.length() > 255)
		{
			L.warn(new StringBuilder("Text too long, will be truncated: ").append(text).toString()); //$NON-NLS-1$
			text = text.substring(0, 255);
		}
		this.text = text;
	}

	public Set<CsDetail> getCsDetails()
	{
		return this.csDetails;
	}

	public void setCsDetails(Set<CsDetail> csDetails)
	{
		this.csDetails = csDetails;
	}

	public Integer getType()
	{
		return this.type;
	}

	public void setType(Integer type)
	{
		this.type = type;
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
		// Uses the stored, already truncated text, so two types whose inputs differ only after
		// character 255 hash alike when their model and namespace match. The model part depends
		// only on that model's resource and switch_.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((csModel == null) ? 0 : csModel.hashCode());
		result = prime * result + ((csNamespace == null) ? 0 : csNamespace.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		return result;
	}
	
	// </editor-fold>

}
