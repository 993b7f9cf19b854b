package com.ez.java.compiler.mem;

/**
 * Provides an interface that is used by generic types (
 * {@link EZJStructure structures} or {@link EZJFunction functions}) to
 * indicate their constrained type parameters (also known as formal type
 * parameters or generic declarations).  A type parameters list must
 * be present in all generic declarations as only a limited set of types
 * can be used where the constrained type is declared. So, even if an empty
 * list is presented a non-<code>null</code> reference to an empty list must
 * be supplied.
 */
public interface EZJGeneric {
	/**
	 * Retrieves the set of type parameters that have been declared by the
	 * generic object.  The declared list is accessible. If the list is
	 * empty (it will not be <code>null</code>), then the generic object
	 * has not declared any type parameters.
	 * 
	 * @return The list of type parameters declared by the generic object.
	 */
	public abstract EZJTypeVariableList getTypeParameters();
	
	/**
	 * Sets the type parameter list to be used on this generic object.
	 * 
	 * @param typeParameters The list of type parameters to set.
	 */
	public abstract void setTypeParameters(
		EZJTypeVariableList typeParameters
		);
}
