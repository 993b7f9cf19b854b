package com.ez.java.compiler.mem;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of element/value pairs. It keeps insertion order and allows duplicates.
 */
public class EZJElementValueList
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................
	private List<EZJElementValue> elementValues = new ArrayList<EZJElementValue>();
	
	//	Accessor methods ................................................................

	/**
	 * Gets a copy of the elementValues
	 * @return List<EZJElementValue>
	 */
	@SuppressWarnings("unchecked")
	public List<EZJElementValue> get()
	{
		// Returns a shallow copy. Editing the returned list leaves this list unchanged, but the
		// pair objects are shared.
		return (List<EZJElementValue>)((ArrayList<EZJElementValue>) this.elementValues).clone();
	}

	/**
	 * Sets the elementValues
	 * @param elementValues
	 */
	public void set(List<EZJElementValue> elementValues)
	{
		// Copies the given list, so later changes by the caller are not seen here. A null argument
		// throws NullPointerException.
		this.elementValues = new ArrayList<EZJElementValue>(elementValues );
	}
		
	/**
	 * Adds an element value pair to this list
	 * 
	 * @param elementValue
	 */
	public void add(EZJElementValue elementValue)
	{
		this.elementValues .add(elementValue);
	}
	
	/**
	 * Determines whether this list is empty
	 * @return boolean
	 */
	public boolean isEmpty()
	{
		return this.elementValues.isEmpty();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return this.elementValues.toString();
	}	
}
