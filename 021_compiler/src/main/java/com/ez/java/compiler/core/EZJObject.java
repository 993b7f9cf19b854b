/*
 * Base class for persistable compiler objects that carry an id, proxy and persistence flags, and
 * metadata, and forward lifecycle calls to their repository. The flags decide which calls reach
 * the repository: save is skipped for proxies, update needs a persistent non-proxy object, and
 * pre-remove and remove need a persistent object. Retrieval is always forwarded. Setting a
 * non-null id is what marks an object persistent.
 */
package com.ez.java.compiler.core;

import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.rep.EZJCompilerStmtPool;

public abstract class EZJObject
{
  protected boolean isPersistent= false;
  protected EZJMetaData metadata;
  private boolean isProxy= false;
  protected Object id= null;
  private EZJRepository repository;
  private EZJCompilerStmtPool stmtPool;
  /**
   * also see {@link EZJObjectConstants} 
   */
  protected EZJObjectConstants objectType;
  
  
  
  /**
   * The repository is kept as given, so a null one fails with NullPointerException on the first
   * lifecycle call that reaches it.
   */
  protected EZJObject( EZJRepository repository )
  {
    this.repository= repository;
  }
  
  public boolean isPersistent()
  { return isPersistent; }
  
  public void setPersistent( boolean persistent )
  { isPersistent= persistent; }
  
  public boolean isProxy()
  { return isProxy; }

  public void setProxy( boolean proxy )
  { isProxy= proxy; }

  /**
   * see also {@link EZJObjectConstants}
   */
  public EZJObjectConstants getObjectType()
  { return EZJObjectConstants.EZJ_UNDEFINED_EZJOBJECT; }
  
  public Object getId()
  { return id; }

  public void setId( Object id )
  {
    this.id= id;
    // For example, setting id 42 makes the object persistent, and resetting the id to null clears
    // the flag again.
    isPersistent= ( id == null ) ? false : true;
  }
  
  public EZJRepository getRepository()
  { return repository; }
  
  public void preSave()
    throws EZJException
  {
    // The repository is skipped only when the object is both persistent and a proxy.
    if ( !isPersistent || !isProxy )
      repository.preSaveObject( this );
  }
  
  public void save()
  	throws EZJException
  {
    if ( !isProxy )
      repository.saveObject( this );
  }
  
  public void retrieve()
  	throws EZJException
  {
    repository.retrieveObject( this );
  }
  
  public void retrieveObjectAsProxy()
      throws EZJException
  {
    repository.retrieveObjectAsProxy( this );
  }
  
  public void update()
  	throws EZJException
  {
    if ( isPersistent && !isProxy )
      repository.updateObject( this );
  }
  
  public void preRemove()
  	throws EZJException
  {
    if ( isPersistent )
      repository.preRemoveObject( this );
  }

  public void remove()
  	throws EZJException
  {
    if ( isPersistent )
      repository.removeObject( this );
  }
  
  public void setMetadata( EZJMetaData metaData )
  { metadata= metaData; }
  
  public EZJMetaData getMetadata()
  { return metadata; }
}
