package com.ez.java.compiler.parsers.javafive;

/**
 * An if statement: the condition as first child, and its branches kept by the grammar.
 */
public class ASTIfStatement extends SimpleNode {

  /** The statement run when the condition holds. */
  public ASTStatement thenStatement;

  /** The else branch, or null. */
  public ASTStatement elseStatement;

  public ASTIfStatement(int id) {
    super(id);
  }

  public ASTIfStatement(JavaParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JavaParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
