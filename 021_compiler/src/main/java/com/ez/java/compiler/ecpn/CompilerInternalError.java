package com.ez.java.compiler.ecpn;

/**
 * <p>The <code>CompilerInternalError</code> is thrown when there is something wrong with the
 * compiler logic.</p>
 */
public class CompilerInternalError extends Error {
  /**
   * This extends Error rather than Exception, so catch blocks for Exception do not intercept it
   * and methods need no throws clause for it.
   */
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final long serialVersionUID = 0;
	
	/**
	 * <p>Constructs <code>CompilerInternalError</code> with the specified detail message.</p>
	 * 
	 * @param message
	 *          The detail message
	 */
	public CompilerInternalError(String message) {
		super(message);
	}
	
	/**
	 * <p>Constructs <code>CompilerInternalError</code> with the specified detail message 
	 * and cause.</p>
	 * 
	 * @param message
	 *          The detail message
	 * @param cause
	 *          The cause
	 */
	public CompilerInternalError(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * <p>Constructs <code>CompilerInternalError</code> with the specified cause.</p>
	 * 
	 * @param cause
	 *          The cause
	 */
	public CompilerInternalError(Throwable cause) {
		// The detail message becomes the cause's toString, or null when the cause is null.
		super(cause);
	}
}
