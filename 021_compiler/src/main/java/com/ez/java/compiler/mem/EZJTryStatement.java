/*
 * Models a try statement as a try block, zero or more catch blocks kept in the order addCatchBlock
 * is called, and an optional finally block; the kind is fixed as TRY. getCatchBlocks returns the
 * stored list itself rather than a copy, so changes through it affect this statement.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a try-catch statement
 */
public class EZJTryStatement extends EZJStatement {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private EZJBlock              tryBlock     = null;
   private List<EZJCatchBlock>   catchBlocks  = new ArrayList<EZJCatchBlock>();
   /**
    * Null when no finally clause has been set; toString then prints "FinallyBlock=null".
    */
   private EZJBlock              finallyBlock = null;

   public EZJTryStatement(EZJRepository repository, EZJFile file) {
      super(repository, file);
   }

   public EZJBlock getTryBlock() {
      return tryBlock;
   }

   public void setTryBlock(EZJBlock tryBlock) {
      this.tryBlock = tryBlock;
   }

   public List<EZJCatchBlock> getCatchBlocks() {
      return catchBlocks;
   }

   /**
    * Appends without checks, so the same catch block added twice appears twice.
    */
   public void addCatchBlock(EZJCatchBlock catchBlock) {
      this.catchBlocks.add(catchBlock);
   }

   public EZJBlock getFinallyBlock() {
      return finallyBlock;
   }

   public void setFinallyBlock(EZJBlock finallyBlock) {
      this.finallyBlock = finallyBlock;
   }

   public EZJStatementKind getStatementKind() {
      return EZJStatementKind.TRY;
   }
   
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\n")
            .append("<Try Statement:\n");
      buffer.append("TryBlock=").append(tryBlock).append(",\n");
      buffer.append("CatchBlocks=").append(catchBlocks).append(",\n");
      buffer.append("FinallyBlock=").append(finallyBlock).append(",\n");
      buffer.append(">\n");
      return buffer.toString();
   }
}
