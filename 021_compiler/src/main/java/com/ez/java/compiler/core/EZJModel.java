/*
 * Abstract root of a model tied to one repository; constructing it registers the model back into
 * that repository.
 */
package com.ez.java.compiler.core;

public abstract class EZJModel
{
  protected EZJRepository repository;
  
  
  
  protected EZJModel( EZJRepository repository )
  {
    this.repository= repository;
    // A null repository fails here with a NullPointerException.
    this.repository.setModel( this );
  }

  public EZJRepository getRepository()
  { return repository; }
  
  

  public abstract void clear();  
}
