/*
 * Models a synchronized statement: the lock expression and the guarded block are set separately
 * after construction and both start null. The kind is fixed as SYNCHRONIZED.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Represents a synchronized statement
 */
public class EZJSynchronizedStatement extends EZJStatement {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private EZJExpression expression = null;
   /**
    * Body run while holding the lock; null until setBlock runs.
    */
   private EZJBlock      block      = null;

   public EZJSynchronizedStatement(EZJRepository repository, EZJFile file) {
      super(repository, file);
   }

   public EZJExpression getExpression() {
      return expression;
   }

   public void setExpression(EZJExpression expression) {
      this.expression = expression;
   }

   public EZJBlock getBlock() {
      return block;
   }

   public void setBlock(EZJBlock block) {
      this.block = block;
   }

   public EZJStatementKind getStatementKind() {
      return EZJStatementKind.SYNCHRONIZED;
   }
   
   /**
    * Prints each part on its own line, showing "null" for any part not yet set.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\n")
            .append("<Synchronized Statement:\n");
      buffer.append("Expression=").append(expression).append(",\n");
      buffer.append("Block=").append(block).append(",\n");
      buffer.append(">\n");
      return buffer.toString();
   }
}
