package com.ez.java.compiler.core;

/**
 * Checked exception used by the repository when no RAO handles an object's class, and declared by
 * data source open and close.
 */
public class EZJException
	extends Exception
{
	public static final String COPYRIGHT =
	  "\n\n"
	  + "Licensed Materials - Property of Example Corp.\n"
	  + "5737-B16\n"
	  + "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
	  + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	  + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";


  /**
   * Fixed serial version; change it only when the serialized form changes.
   */
  private static final long serialVersionUID = 0L;


	/**
	 * Creates new EZJException.
	 */
	public EZJException()
	{ super(); }


	/**
	 * Creates new EZJException.
	 *
	 * @param  message  the exception's message.
	 */
	public EZJException( String message )
	{ super( message ); }


	/**
	 * Creates new EZJException.
	 *
	 * @param  message  the exception's message.
	 * @param  cause    the exception's cause.
	 */
	public EZJException(
		String message,
		Throwable cause )
	{ super( message, cause ); }


	/**
	 * Creates new EZJException.
	 *
	 * @param  cause    the exception's cause.
	 */
	public EZJException( Throwable cause )
	{ super( cause ); }
}
