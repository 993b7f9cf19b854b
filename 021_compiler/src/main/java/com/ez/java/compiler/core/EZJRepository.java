/*
 * Holds one data source plus per-run state (the current file, the model and the statement pool),
 * and routes each object lifecycle call to the access object registered for that object's class.
 * Callers construct it with a data source, call initialize to open it, use the lifecycle methods,
 * and then call shutdown. Shutdown closes the source and drops all state. Lookup goes through
 * EZJRAOFactory on every call, so the factory's implementation must be set before any object is
 * saved, retrieved, updated or removed.
 */
package com.ez.java.compiler.core;

import com.ez.compiler.manager.DatabaseSettings;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;

import java.util.Properties;

public class EZJRepository
{
  public static final String COPYRIGHT =
    "\n\n"
    + "Licensed Materials - Property of Example Corp.\n"
    + "5737-B16\n"
    + "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
    + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private boolean isOpen= false;
  private Properties properties= null;
  private EZJDataSource dataSource= null;
  private EZJObject currentFile= null;
  private EZJModel model= null;
  private EZJCompilerStmtPool stmtPool= null;
  



  public EZJRepository( EZJDataSource dataSource )
  { this.dataSource= dataSource; }

  public void initialize( DatabaseSettings dbSettings )
    throws EZJException
  {
    // The assert runs only with assertions enabled; otherwise a null source fails inside this
    // method with a NullPointerException.
    assert dataSource != null;
    dataSource.open( dbSettings );
    // Set only after open returns, so a failed open leaves isOpen false.
    isOpen= true;
  }
  
  public EZJDataSource getDataSource()
  { return dataSource; }
  
  public boolean isOpen()
  { return isOpen; }

  public void shutdown()
    throws EZJException
  {
    // A source that reports itself closed is not closed again, but cleanup still runs.
    if ( dataSource != null && dataSource.isOpen() )
       dataSource.close();
    cleanup();
  }
  
  /**
   * Drops every reference, including the data source, so after shutdown initialize cannot reopen
   * this repository.
   */
  private void cleanup()
  {
    isOpen= false;
    dataSource= null;
    currentFile= null;
    model= null;
    properties= null;
    stmtPool= null;
  }
  
  public EZJObject getFile()
  { return currentFile; }
  
  public void setFile( EZJObject file )
  { currentFile= file; }
  
  public EZJModel getModel()
  { return model; }

  /**
   * Called by EZJModel's constructor, so the most recently built model on this repository replaces
   * any earlier one.
   */
  public void setModel( EZJModel model )
  { this.model= model; }
  
  public void setCompilerStmtPool( EZJCompilerStmtPool stmtPool)
  { this.stmtPool= stmtPool; }
  
  public EZJCompilerStmtPool getStmtPool()
  { return stmtPool; }
  
  public void preSaveObject( EZJObject object ) throws EZJException
  {
    // The access object is chosen by exact runtime class, and a null result from the factory
    // becomes an EZJException. The six methods below follow the same pattern.
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.preSaveObject( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }

  public void saveObject( EZJObject object )
      throws EZJException
  {
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.saveObject( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }
  
  public void retrieveObject( EZJObject object )
  	throws EZJException
  {
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.retrieveObject( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }

  public void retrieveObjectAsProxy( EZJObject object )
      throws EZJException
  {
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.retrieveObjectAsProxy( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }

  public void updateObject( EZJObject object )
	  throws EZJException
  {
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.updateObject( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }
  
  public void preRemoveObject( EZJObject object )
      throws EZJException
  {
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.preRemoveObject( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }
  
  public void removeObject( EZJObject object )
	  throws EZJException
  {
    EZJRAO rao= EZJRAOFactory.getRAO( object.getClass() );
    if ( rao != null )
      rao.removeObject( object );
    else
      throw new EZJException( "Object is NOT managed by Repository!" );
  }
  
}
