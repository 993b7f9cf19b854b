package com.ez.workspace.model.saplink;

/**
 * Ids need only be unique among objects of the same type in one list.
 */
public interface Identifiable {
  /**
   * Gets unique id in the scope of list with same type.
   * 
   * @return the id
   */
  String getId();

  /**
   * Sets the unique id in the scope of list with same type.
   * 
   * @param id
   *          the new id
   */
  void setId( String id );
}
