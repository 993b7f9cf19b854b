package com.ez.java.compiler.mem;

/**
 * Pairs an element reference with a value expression. The value starts null and is given
 * separately through setValue.
 */
public class EZJElementValue
{
	public static final String COPYRIGHT =
	  "\n\nLicensed Materials - Property of Examplesoft\n5737-B16\n\ufffd\ufffd Copyright Examplesoft 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	//	Member variables ................................................................
	private EZJReference element;

	private EZJExpression value = null;
	
	//	Constructors ....................................................................
	/**
	 * Constructor
	 * @param element
	 */
	public EZJElementValue(EZJReference element)
	{
		this.element = element;
	}
	
	//	Accessor methods ................................................................
	/**
	 * getElement
	 *
	 * @return com.ez.java.compiler.mem.EZJReference
	 */
	public EZJReference getElement()
	{
		return this.element;
	}
	
	/**
	 * Sets the element
	 *
	 * @param element
	 */
	public void setElement(EZJReference element)
	{
		this.element = element;
	}
	
	/**
	 * Gets the value
	 * @return EZJExpression
	 */
	public EZJExpression getValue()
	{
		return this.value;
	}

	/**
	 * Set the value
	 * @param value
	 */
	public void setValue(EZJExpression value)
	{
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		//	[elem,
		buffer.append("[").append(this.element).append(",");

		//	value.toString()]
		buffer.append(this.value).append("]");

		return buffer.toString();
	}

}
