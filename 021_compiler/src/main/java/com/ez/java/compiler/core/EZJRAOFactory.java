/*
 * Static lookup of the access object for a class, delegated to the implementation held in a public
 * static field.
 */
package com.ez.java.compiler.core;

public final class EZJRAOFactory
{
  /**
   * Must be assigned before getRAO is called; while it is null, getRAO throws
   * NullPointerException.
   */
  public static Implementation implementation= null;
  
  
  
  private EZJRAOFactory() {}
  
  public static EZJRAO getRAO( Class clazz )
  { return implementation.getRAO( clazz ); }
  


  public static interface Implementation
  {
    public EZJRAO getRAO( Class clazz );
  }
}
