/*
 * Models both return and throw statements with one class: the kind passed to the constructor tells
 * them apart, and the optional expression is filled in later through setExpression. toString
 * renders a tag named after that kind.
 */
package com.ez.java.compiler.mem;

import com.ez.java.compiler.core.EZJRepository;

/**
 * Represents a return or throw statement
 */
public class EZJReturnOrThrowStatement extends EZJStatement {

   public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private EZJStatementKind statementKind;
   private EZJExpression expression = null;

   /**
    * The kind is stored unchecked, so any statement kind is accepted; toString needs it to be
    * non-null.
    */
   public EZJReturnOrThrowStatement(EZJRepository repository,
                                    EZJStatementKind statementKind,
                                    EZJFile file) {
      super(repository, file);
      this.statementKind = statementKind;
   }

   public EZJExpression getExpression() {
      return expression;
   }

   public void setExpression(EZJExpression expression) {
      this.expression = expression;
   }

   public EZJStatementKind getStatementKind() {
      return statementKind;
   }

   /**
    * Example: a RETURN with no expression prints "<return:>" on its own line, since the kind name
    * is lowercased and a null expression is skipped.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("\n")
            .append("<")
            .append(statementKind.name().toLowerCase())
            .append(":");
      if (expression != null) {
         buffer.append(expression);
      }
      buffer.append(">\n");
      return buffer.toString();
   }
}
