/*
 * Base of every statement node: it ties each statement to the repository through the superclass
 * and to the source file it came from, reports one object type for all statements, and leaves the
 * specific statement kind to subclasses. Metadata stays null until setMetadata is called.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJObjectConstants;
import com.ez.java.compiler.core.EZJRepository;

/**
 * Base class for all statements including try, catch, if/else, switch etc.
 */
public abstract class EZJStatement extends EZJObject {

   private EZJFile           file;
   private EZJMetaData       metadata;
   
   protected EZJStatement(EZJRepository repository, EZJFile file) {
      super(repository);
      this.file = file;
   }
   
   public EZJFile getFile() {
      return file;
   }

   public EZJMetaData getMetadata() {
      return metadata;
   }
   
   public abstract EZJStatementKind getStatementKind();
   
   public EZJObjectConstants getObjectType() {
      return EZJObjectConstants.EZJSTATEMENT;
   }

   public void setMetadata(EZJMetaData metadata) {
      this.metadata = metadata;
   }
   
}
