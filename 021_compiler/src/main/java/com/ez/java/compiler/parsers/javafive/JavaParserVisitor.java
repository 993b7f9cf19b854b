/*
 * Declares a visitor over the parse tree: one visit overload for each AST node class plus one for
 * SimpleNode, each taking the node and an untyped data argument and returning an untyped result.
 * The interface declares no default methods, so every implementing class must supply all of these
 * overloads, and adding a node type here obliges each implementer to add one as well. Callers and
 * implementers must agree on what data and the returned Object hold, because the compiler cannot
 * check either.
 */
package com.ez.java.compiler.parsers.javafive;

public interface JavaParserVisitor {

  /**
   * Java picks an overload from the static type of the argument, so a call made with a node held
   * in a SimpleNode variable lands here even when its runtime class has its own overload below.
   */
  Object visit(SimpleNode node, Object data);

  Object visit(ASTCompilationUnit node, Object data);

  Object visit(ASTPackageDeclaration node, Object data);

  Object visit(ASTImportDeclaration node, Object data);

  Object visit(ASTModifiers node, Object data);

  Object visit(ASTTypeDeclaration node, Object data);

  Object visit(ASTClassOrInterfaceDeclaration node, Object data);

  Object visit(ASTExtendsList node, Object data);

  Object visit(ASTImplementsList node, Object data);

  Object visit(ASTEnumDeclaration node, Object data);

  Object visit(ASTEnumBody node, Object data);

  Object visit(ASTEnumConstant node, Object data);

  Object visit(ASTTypeParameters node, Object data);

  Object visit(ASTTypeParameter node, Object data);

  Object visit(ASTTypeBound node, Object data);

  Object visit(ASTClassOrInterfaceBody node, Object data);

  Object visit(ASTClassOrInterfaceBodyDeclaration node, Object data);

  Object visit(ASTFieldDeclaration node, Object data);

  Object visit(ASTVariableDeclarator node, Object data);

  Object visit(ASTVariableDeclaratorId node, Object data);

  Object visit(ASTVariableInitializer node, Object data);

  Object visit(ASTArrayInitializer node, Object data);

  /**
   * Method and constructor declarations have separate overloads, so a visitor that collects
   * callable members must handle both ASTMethodDeclaration and ASTConstructorDeclaration.
   */
  Object visit(ASTMethodDeclaration node, Object data);

  Object visit(ASTMethodDeclarator node, Object data);

  Object visit(ASTFormalParameters node, Object data);

  Object visit(ASTFormalParameter node, Object data);

  Object visit(ASTConstructorDeclaration node, Object data);
  
  /**
   * ASTConstructorMainBlock has its own overload apart from ASTBlock, so logic written for
   * ASTBlock does not run for it unless the implementer forwards the call.
   */
  Object visit(ASTConstructorMainBlock node, Object data);

  Object visit(ASTExplicitConstructorInvocation node, Object data);

  Object visit(ASTInitializer node, Object data);

  Object visit(ASTType node, Object data);

  Object visit(ASTReferenceType node, Object data);

  Object visit(ASTClassOrInterfaceType node, Object data);

  Object visit(ASTTypeArguments node, Object data);

  Object visit(ASTTypeArgument node, Object data);

  Object visit(ASTWildcardBounds node, Object data);
  
  Object visit(ASTPrimitiveType node, Object data);

  Object visit(ASTResultType node, Object data);

  Object visit(ASTName node, Object data);

  Object visit(ASTNameList node, Object data);

  /**
   * Each expression level from here down to ASTCastExpression gets its own overload; a visitor
   * that only needs to descend into children must still implement every one of them.
   */
  Object visit(ASTExpression node, Object data);

  Object visit(ASTAssignmentOperator node, Object data);

  Object visit(ASTConditionalExpression node, Object data);

  Object visit(ASTConditionalOrExpression node, Object data);

  Object visit(ASTConditionalAndExpression node, Object data);

  Object visit(ASTInclusiveOrExpression node, Object data);

  Object visit(ASTExclusiveOrExpression node, Object data);

  Object visit(ASTAndExpression node, Object data);

  Object visit(ASTEqualityExpression node, Object data);

  Object visit(ASTInstanceOfExpression node, Object data);

  Object visit(ASTRelationalExpression node, Object data);

  Object visit(ASTShiftExpression node, Object data);

  Object visit(ASTAdditiveExpression node, Object data);

  Object visit(ASTMultiplicativeExpression node, Object data);

  Object visit(ASTUnaryExpression node, Object data);

  Object visit(ASTPreIncrementExpression node, Object data);

  Object visit(ASTPreDecrementExpression node, Object data);

  Object visit(ASTUnaryExpressionNotPlusMinus node, Object data);

  Object visit(ASTCastLookahead node, Object data);

  Object visit(ASTPostfixExpression node, Object data);

  Object visit(ASTCastExpression node, Object data);

  Object visit(ASTPrimaryExpression node, Object data);
  
  Object visit(ASTMemberSelector node, Object data);

  Object visit(ASTPrimaryPrefix node, Object data);

  Object visit(ASTPrimarySuffix node, Object data);

  Object visit(ASTLiteral node, Object data);

  Object visit(ASTBooleanLiteral node, Object data);

  Object visit(ASTNullLiteral node, Object data);

  Object visit(ASTArguments node, Object data);

  Object visit(ASTArgumentList node, Object data);

  Object visit(ASTAllocationExpression node, Object data);

  Object visit(ASTArrayDimsAndInits node, Object data);

  Object visit(ASTStatement node, Object data);

  Object visit(ASTAssertStatement node, Object data);

  Object visit(ASTLabeledStatement node, Object data);

  Object visit(ASTBlock node, Object data);

  Object visit(ASTBlockStatement node, Object data);

  Object visit(ASTLocalVariableDeclaration node, Object data);

  Object visit(ASTEmptyStatement node, Object data);

  Object visit(ASTStatementExpression node, Object data);

  Object visit(ASTSwitchStatement node, Object data);

  Object visit(ASTCaseBlock node, Object data);

  Object visit(ASTSwitchLabel node, Object data);

  Object visit(ASTIfStatement node, Object data);

  Object visit(ASTWhileStatement node, Object data);

  Object visit(ASTDoStatement node, Object data);

  Object visit(ASTForStatement node, Object data);

  Object visit(ASTForInit node, Object data);

  Object visit(ASTStatementExpressionList node, Object data);

  Object visit(ASTForUpdate node, Object data);

  Object visit(ASTBreakStatement node, Object data);

  Object visit(ASTContinueStatement node, Object data);

  Object visit(ASTReturnStatement node, Object data);

  Object visit(ASTThrowStatement node, Object data);

  Object visit(ASTSynchronizedStatement node, Object data);

  Object visit(ASTTryStatement node, Object data);

  Object visit(ASTCatchBlock node, Object data);

  Object visit(ASTFinallyBlock node, Object data);

  /**
   * ASTRUNSIGNEDSHIFT and ASTRSIGNEDSHIFT are node types in their own right, so handling
   * ASTShiftExpression alone does not reach them.
   */
  Object visit(ASTRUNSIGNEDSHIFT node, Object data);

  Object visit(ASTRSIGNEDSHIFT node, Object data);

  /**
   * Each of the four annotation node types has its own overload, and which one runs depends on the
   * static type at the call site.
   */
  Object visit(ASTAnnotation node, Object data);

  Object visit(ASTNormalAnnotation node, Object data);

  Object visit(ASTMarkerAnnotation node, Object data);

  Object visit(ASTSingleMemberAnnotation node, Object data);

  Object visit(ASTMemberValuePairs node, Object data);

  Object visit(ASTMemberValuePair node, Object data);

  Object visit(ASTMemberValue node, Object data);

  Object visit(ASTMemberValueArrayInitializer node, Object data);

  /**
   * Annotation type declarations have their own overloads for the declaration, its body and its
   * members, separate from ASTClassOrInterfaceDeclaration and its body.
   */
  Object visit(ASTAnnotationTypeDeclaration node, Object data);

  Object visit(ASTAnnotationTypeBody node, Object data);

  Object visit(ASTAnnotationTypeMemberDeclaration node, Object data);

  Object visit(ASTDefaultValue node, Object data);
}
