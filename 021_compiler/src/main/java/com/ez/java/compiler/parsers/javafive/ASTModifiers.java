package com.ez.java.compiler.parsers.javafive;

/**
 * The modifiers of a declaration: the keywords as JavaParser.ModifierSet bits, the annotations as
 * children.
 */
public class ASTModifiers extends SimpleNode {

  /** Set by the grammar from the modifier keywords read. */
  public int modifiers;

  public ASTModifiers(int id) {
    super(id);
  }

  public ASTModifiers(JavaParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(JavaParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
