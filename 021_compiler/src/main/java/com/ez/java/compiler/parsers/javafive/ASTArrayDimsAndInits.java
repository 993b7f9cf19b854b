package com.ez.java.compiler.parsers.javafive;

/**
 * The dimensions of an array allocation, with their size expressions or an initializer.
 */
public class ASTArrayDimsAndInits extends SimpleNode {

  /** Set by the grammar: the number of dimensions, sized or not. */
  public int noOfDims;

  public ASTArrayDimsAndInits(int id) {
    super(id);
  }

  public ASTArrayDimsAndInits(JavaParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JavaParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
