package com.ez.java.compiler.parsers.javafive;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the parse tree nodes that JavaParser builds. Besides the JJTree node machinery it keeps
 * the node's first and last token and answers token and child lookups inside the node's range.
 */
public class SimpleNode implements Node {

  protected Node parent;
  protected Node[] children;
  protected int id;
  protected JavaParser parser;
  protected Token firstToken;
  protected Token lastToken;

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(JavaParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) {
    parent = n;
  }

  public Node jjtGetParent() {
    return parent;
  }

  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node[] c = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public int getId() {
    return id;
  }

  public void jjtSetFirstToken(Token token) {
    firstToken = token;
  }

  public void jjtSetLastToken(Token token) {
    lastToken = token;
  }

  public Token getFirstToken() {
    return firstToken;
  }

  public Token getLastToken() {
    return lastToken;
  }

  public Object jjtAccept(JavaParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * Lets each child accept the visitor, in source order.
   */
  public Object acceptChildren(JavaParserVisitor visitor, Object data) {
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      children[i].jjtAccept(visitor, data);
    }
    return data;
  }

  /**
   * The first token of the given kind from the node's first to its last token, child nodes
   * included, or null.
   */
  public Token getFirstTokenOfKind(int kind) {
    List<Token> tokens = tokensOfKind(kind, true);
    return tokens.isEmpty() ? null : tokens.get(0);
  }

  /**
   * Every token of the given kind from the node's first to its last token, child nodes included.
   */
  public List<Token> getTokensOfKind(int kind) {
    return tokensOfKind(kind, false);
  }

  private List<Token> tokensOfKind(int kind, boolean firstOnly) {
    List<Token> tokens = new ArrayList<Token>();
    // A node that took no token opens after the token that closes it.
    if (firstToken == null || lastToken == null || lastToken.next == firstToken) {
      return tokens;
    }
    for (Token t = firstToken; t != null; t = t.next) {
      if (t.kind == kind) {
        tokens.add(t);
        if (firstOnly) {
          break;
        }
      }
      if (t == lastToken) {
        break;
      }
    }
    return tokens;
  }

  /**
   * The first direct child that is an instance of the given class, or null.
   */
  public <T> T getFirstChildOfType(Class<T> type) {
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      if (type.isInstance(children[i])) {
        return type.cast(children[i]);
      }
    }
    return null;
  }

  /**
   * The direct children that are instances of the given class, in source order.
   */
  public <T> List<T> getChildrenOfType(Class<T> type) {
    List<T> result = new ArrayList<T>();
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      if (type.isInstance(children[i])) {
        result.add(type.cast(children[i]));
      }
    }
    return result;
  }
}
