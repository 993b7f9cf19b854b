/*
 * Models a switch statement as its selector expression plus the case blocks in the order
 * addCaseBlock receives them; the kind is fixed as SWITCH. Unlike the list classes, getCaseBlocks
 * returns the stored list itself, so callers that change it change this statement.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a switch statement together with its case(s) and default block if any.
 */
public class EZJSwitchStatement extends EZJStatement {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private EZJExpression       expression = null;
   private List<EZJBlock>      caseBlocks = new ArrayList<EZJBlock>();

   public EZJSwitchStatement(EZJRepository repository, EZJFile file) {
      super(repository, file);
   }

   public EZJExpression getExpression() {
      return expression;
   }

   public void setExpression(EZJExpression expression) {
      this.expression = expression;
   }

   public void addCaseBlock(EZJBlock block) {
      caseBlocks.add(block);
   }
   
   public List<EZJBlock> getCaseBlocks() {
      return caseBlocks;
   }
   
   public EZJStatementKind getStatementKind() {
	   return EZJStatementKind.SWITCH;
   }

   /**
    * A null expression prints as "null" through StringBuffer.append, and the case blocks print
    * through the list's own toString.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\n")
            .append("<Switch:");
      buffer.append("Exp=").append(expression).append(",");
      buffer.append("CB=").append(caseBlocks).append(",\n");
      buffer.append(">\n");
      return buffer.toString();
   }
}
