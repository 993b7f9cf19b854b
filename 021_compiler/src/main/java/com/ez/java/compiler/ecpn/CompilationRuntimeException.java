package com.ez.java.compiler.ecpn;

/**
 * <p>The <code>CompilationRuntimeException</code> represents any runtime exception on the java compiler
 */
public class CompilationRuntimeException extends RuntimeException {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * A fixed serial version keeps serialized instances readable across rebuilds, so change it
	 * only when the serialized form is meant to change.
	 */
	private static final long serialVersionUID = 0;
	
	/**
	 * Constructs a <code>CompilationRuntimeException</code> with the specified detail massage. 
	 * 
	 * @param message
	 *          The detail message
	 */
	public CompilationRuntimeException(String message) {
		super(message);
	}

	/**
	 * Constructs a <code>CompilationRuntimeException</code> with the specified detail massage
	 * and cause. 
	 * 
	 * @param message
	 *          The detail message
	 * @param cause
	 *          The cause
	 */
	public CompilationRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a <code>CompilationRuntimeException</code> with the specified cause. 
	 * 
	 * @param cause
	 *          The cause
	 */
	public CompilationRuntimeException(Throwable cause) {
		// The detail message becomes the cause's toString, or null when the cause is null.
		super(cause);
	}	
}
