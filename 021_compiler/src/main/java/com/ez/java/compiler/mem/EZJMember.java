package com.ez.java.compiler.mem;

/**
 * 
 * Interface for any member class.
 *
 */
public interface EZJMember {
	
	/**
	 * Gets the member item name.
	 * 
	 * @return The member item name.
	 */
	String getName();
	
	/**
	 * Sets the member item name.
	 * 
	 * @param name The member item name.
	 */
	void setName(String name);
	
	/**
	 * Gets the fully qualified name.
	 * 
	 * @return The fully qualified name.
	 */
	String getQualifiedName();
}
