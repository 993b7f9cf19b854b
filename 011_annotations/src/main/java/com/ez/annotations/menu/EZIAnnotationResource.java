package com.ez.annotations.menu;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations must be serializable, since this interface extends Serializable.
 */
public interface EZIAnnotationResource extends Serializable {

   /**
    * gets resource description
    */
   public String getDescription();

   /**
    * gets related annotations to this resource
    */
   public List getRelatedAnnotations();
}
