package com.ez.java.compiler.ecpn;

/**
 * <p>The <code>ModifierConstraintException</code> is thrown when there are
 * conflict modifier constraints on on element.</p>
 */
public class ModifierConstraintException extends RuntimeException {
	/**
	 * This is unchecked, so callers that break a modifier constraint are not forced to declare or
	 * catch it.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * The serial version is fixed, so it must be changed by hand if the serialized form changes.
	 */
	private static final long serialVersionUID = 0;
	
	/**
	 * <p>Constructs <code>ModifierConstraintException</code> with the specified detail message.</p>
	 * 
	 * @param message
	 *          The detail message
	 */
	public ModifierConstraintException(String message) {
		super(message);
	}
	
	/**
	 * <p>Constructs <code>ModifierConstraintException</code> with the specified detail message 
	 * and cause.</p>
	 * 
	 * @param message
	 *          The detail message
	 * @param cause
	 *          The cause
	 */
	public ModifierConstraintException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * <p>Constructs <code>ModifierConstraintException</code> with the specified cause.</p>
	 * 
	 * @param cause
	 *          The cause
	 */
	public ModifierConstraintException(Throwable cause) {
		// The detail message is taken from the cause, and is null when the cause is null.
		super(cause);
	}
}
