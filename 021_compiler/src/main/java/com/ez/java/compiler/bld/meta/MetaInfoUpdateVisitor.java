/*
 * Wraps a ModelBuilder as a parser visitor and remaps source positions of generated Java code back
 * to the JSP resources it came from. Each visit method first scans the comments that precede a
 * node for begin and end markers, keeping open begin markers on a stack. It then hands the node to
 * the ModelBuilder unchanged. getMetadataInfo reads the innermost open marker and turns a
 * Java-based EZJMetaData into one that points at the marked resource, with line and column
 * shifted. Resolved resource files are cached per resource id for the lifetime of the visitor, so
 * one instance should be used for a single traversal of related files.
 */
package com.ez.java.compiler.bld.meta;

import com.ez.analysis.db.model.Project;
import com.ez.java.compiler.api.files.FileType;
import com.ez.java.compiler.bld.ModelBuilder;
import com.ez.java.compiler.core.EZJException;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.parsers.javafive.ASTAdditiveExpression;
import com.ez.java.compiler.parsers.javafive.ASTAllocationExpression;
import com.ez.java.compiler.parsers.javafive.ASTAndExpression;
import com.ez.java.compiler.parsers.javafive.ASTAnnotation;
import com.ez.java.compiler.parsers.javafive.ASTAnnotationTypeBody;
import com.ez.java.compiler.parsers.javafive.ASTAnnotationTypeDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTAnnotationTypeMemberDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTArgumentList;
import com.ez.java.compiler.parsers.javafive.ASTArguments;
import com.ez.java.compiler.parsers.javafive.ASTArrayDimsAndInits;
import com.ez.java.compiler.parsers.javafive.ASTArrayInitializer;
import com.ez.java.compiler.parsers.javafive.ASTAssertStatement;
import com.ez.java.compiler.parsers.javafive.ASTAssignmentOperator;
import com.ez.java.compiler.parsers.javafive.ASTBlock;
import com.ez.java.compiler.parsers.javafive.ASTBlockStatement;
import com.ez.java.compiler.parsers.javafive.ASTBooleanLiteral;
import com.ez.java.compiler.parsers.javafive.ASTBreakStatement;
import com.ez.java.compiler.parsers.javafive.ASTCaseBlock;
import com.ez.java.compiler.parsers.javafive.ASTCastExpression;
import com.ez.java.compiler.parsers.javafive.ASTCastLookahead;
import com.ez.java.compiler.parsers.javafive.ASTCatchBlock;
import com.ez.java.compiler.parsers.javafive.ASTClassOrInterfaceBody;
import com.ez.java.compiler.parsers.javafive.ASTClassOrInterfaceBodyDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTClassOrInterfaceDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTClassOrInterfaceType;
import com.ez.java.compiler.parsers.javafive.ASTCompilationUnit;
import com.ez.java.compiler.parsers.javafive.ASTConditionalAndExpression;
import com.ez.java.compiler.parsers.javafive.ASTConditionalExpression;
import com.ez.java.compiler.parsers.javafive.ASTConditionalOrExpression;
import com.ez.java.compiler.parsers.javafive.ASTConstructorDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTConstructorMainBlock;
import com.ez.java.compiler.parsers.javafive.ASTContinueStatement;
import com.ez.java.compiler.parsers.javafive.ASTDefaultValue;
import com.ez.java.compiler.parsers.javafive.ASTDoStatement;
import com.ez.java.compiler.parsers.javafive.ASTEmptyStatement;
import com.ez.java.compiler.parsers.javafive.ASTEnumBody;
import com.ez.java.compiler.parsers.javafive.ASTEnumConstant;
import com.ez.java.compiler.parsers.javafive.ASTEnumDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTEqualityExpression;
import com.ez.java.compiler.parsers.javafive.ASTExclusiveOrExpression;
import com.ez.java.compiler.parsers.javafive.ASTExplicitConstructorInvocation;
import com.ez.java.compiler.parsers.javafive.ASTExpression;
import com.ez.java.compiler.parsers.javafive.ASTExtendsList;
import com.ez.java.compiler.parsers.javafive.ASTFieldDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTFinallyBlock;
import com.ez.java.compiler.parsers.javafive.ASTForInit;
import com.ez.java.compiler.parsers.javafive.ASTForStatement;
import com.ez.java.compiler.parsers.javafive.ASTForUpdate;
import com.ez.java.compiler.parsers.javafive.ASTFormalParameter;
import com.ez.java.compiler.parsers.javafive.ASTFormalParameters;
import com.ez.java.compiler.parsers.javafive.ASTIfStatement;
import com.ez.java.compiler.parsers.javafive.ASTImplementsList;
import com.ez.java.compiler.parsers.javafive.ASTImportDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTInclusiveOrExpression;
import com.ez.java.compiler.parsers.javafive.ASTInitializer;
import com.ez.java.compiler.parsers.javafive.ASTInstanceOfExpression;
import com.ez.java.compiler.parsers.javafive.ASTLabeledStatement;
import com.ez.java.compiler.parsers.javafive.ASTLiteral;
import com.ez.java.compiler.parsers.javafive.ASTLocalVariableDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTMarkerAnnotation;
import com.ez.java.compiler.parsers.javafive.ASTMemberSelector;
import com.ez.java.compiler.parsers.javafive.ASTMemberValue;
import com.ez.java.compiler.parsers.javafive.ASTMemberValueArrayInitializer;
import com.ez.java.compiler.parsers.javafive.ASTMemberValuePair;
import com.ez.java.compiler.parsers.javafive.ASTMemberValuePairs;
import com.ez.java.compiler.parsers.javafive.ASTMethodDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTMethodDeclarator;
import com.ez.java.compiler.parsers.javafive.ASTModifiers;
import com.ez.java.compiler.parsers.javafive.ASTMultiplicativeExpression;
import com.ez.java.compiler.parsers.javafive.ASTName;
import com.ez.java.compiler.parsers.javafive.ASTNameList;
import com.ez.java.compiler.parsers.javafive.ASTNormalAnnotation;
import com.ez.java.compiler.parsers.javafive.ASTNullLiteral;
import com.ez.java.compiler.parsers.javafive.ASTPackageDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTPostfixExpression;
import com.ez.java.compiler.parsers.javafive.ASTPreDecrementExpression;
import com.ez.java.compiler.parsers.javafive.ASTPreIncrementExpression;
import com.ez.java.compiler.parsers.javafive.ASTPrimaryExpression;
import com.ez.java.compiler.parsers.javafive.ASTPrimaryPrefix;
import com.ez.java.compiler.parsers.javafive.ASTPrimarySuffix;
import com.ez.java.compiler.parsers.javafive.ASTPrimitiveType;
import com.ez.java.compiler.parsers.javafive.ASTRSIGNEDSHIFT;
import com.ez.java.compiler.parsers.javafive.ASTRUNSIGNEDSHIFT;
import com.ez.java.compiler.parsers.javafive.ASTReferenceType;
import com.ez.java.compiler.parsers.javafive.ASTRelationalExpression;
import com.ez.java.compiler.parsers.javafive.ASTResultType;
import com.ez.java.compiler.parsers.javafive.ASTReturnStatement;
import com.ez.java.compiler.parsers.javafive.ASTShiftExpression;
import com.ez.java.compiler.parsers.javafive.ASTSingleMemberAnnotation;
import com.ez.java.compiler.parsers.javafive.ASTStatement;
import com.ez.java.compiler.parsers.javafive.ASTStatementExpression;
import com.ez.java.compiler.parsers.javafive.ASTStatementExpressionList;
import com.ez.java.compiler.parsers.javafive.ASTSwitchLabel;
import com.ez.java.compiler.parsers.javafive.ASTSwitchStatement;
import com.ez.java.compiler.parsers.javafive.ASTSynchronizedStatement;
import com.ez.java.compiler.parsers.javafive.ASTThrowStatement;
import com.ez.java.compiler.parsers.javafive.ASTTryStatement;
import com.ez.java.compiler.parsers.javafive.ASTType;
import com.ez.java.compiler.parsers.javafive.ASTTypeArgument;
import com.ez.java.compiler.parsers.javafive.ASTTypeArguments;
import com.ez.java.compiler.parsers.javafive.ASTTypeBound;
import com.ez.java.compiler.parsers.javafive.ASTTypeDeclaration;
import com.ez.java.compiler.parsers.javafive.ASTTypeParameter;
import com.ez.java.compiler.parsers.javafive.ASTTypeParameters;
import com.ez.java.compiler.parsers.javafive.ASTUnaryExpression;
import com.ez.java.compiler.parsers.javafive.ASTUnaryExpressionNotPlusMinus;
import com.ez.java.compiler.parsers.javafive.ASTVariableDeclarator;
import com.ez.java.compiler.parsers.javafive.ASTVariableDeclaratorId;
import com.ez.java.compiler.parsers.javafive.ASTVariableInitializer;
import com.ez.java.compiler.parsers.javafive.ASTWhileStatement;
import com.ez.java.compiler.parsers.javafive.ASTWildcardBounds;
import com.ez.java.compiler.parsers.javafive.JavaParserVisitor;
import com.ez.java.compiler.parsers.javafive.SimpleNode;
import com.ez.java.compiler.parsers.javafive.Token;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visitor used to update meta information on metamodel entities.
 * While traversing AST, it retrieves info about code origin (such as original jsps)
 * and updates metadata accordingly.
 * 
 */
public class MetaInfoUpdateVisitor implements JavaParserVisitor {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Exampleco\n5737-B16\n\ufffd\ufffd Copyright Exampleco 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Exampleco.\n\n"; //$NON-NLS-1$
	
	private static Logger L = LoggerFactory.getLogger(MetaInfoUpdateVisitor.class);

	/**
	 * Worked example: a Java start column of 5 becomes 1 after this subtraction in the
	 * InjectedCode branch of getMetadataInfo.
	 */
	public static final int TRANSLATED_CODE_DEFAULT_INDENT_SIZE = 4; //How much columns have to be subtracted from translated code

	/**
	 * Delegate that does the real model building; every visit overload forwards to it and returns
	 * its result unchanged.
	 */
	private ModelBuilder modelBuilder;

	/**
	 * Turns a raw comment image into a CommentMetainfo, or null when the comment is not a marker;
	 * retrieveMetaInfo logs and skips any exception it throws.
	 */
	private CommentMetainfoParser metaInfoParser = new CommentMetainfoParser();

	/**
	 * Open begin markers in the order they were met, so the last element is the innermost one;
	 * only retrieveMetaInfo pushes or pops, and getMetadataInfo only reads the last element.
	 */
	private LinkedList<Info> metaInfoStack = new LinkedList<Info>();
	/**
	 * Cache from resource id to a resolved, non-proxy EZJFile, filled by getFileInfo and kept
	 * across all nodes visited by this instance.
	 */
	private Map<String, EZJFile> files = new HashMap<String, EZJFile>();

	/**
	 * The builder is required because every visit call dereferences it; a null argument fails fast
	 * here rather than on the first node.
	 */
	public MetaInfoUpdateVisitor(ModelBuilder modelBuilder) {
		if (modelBuilder == null) {
			throw new IllegalArgumentException("b");
		}
		this.modelBuilder = modelBuilder;
	}

	/**
	 * Every visit overload below follows this same two-step pattern: update the marker stack from
	 * this node's leading comments, then forward to the ModelBuilder with the same data.
	 */
	@Override
	public Object visit(SimpleNode node, Object data) {
		// Done before delegating, so any getMetadataInfo call made while the ModelBuilder handles
		// this node sees markers that appear just before the node.
		retrieveMetaInfo(node);

		// The builder's return value is passed straight back to the traversal; this class adds no
		// result of its own.
		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTCompilationUnit node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPackageDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTImportDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTModifiers node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTypeDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTClassOrInterfaceDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTExtendsList node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTImplementsList node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTEnumDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTEnumBody node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTEnumConstant node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTypeParameters node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTypeParameter node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTypeBound node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTClassOrInterfaceBody node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTClassOrInterfaceBodyDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTFieldDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTVariableDeclarator node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTVariableDeclaratorId node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTVariableInitializer node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTArrayInitializer node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMethodDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMethodDeclarator node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTFormalParameters node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTFormalParameter node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTConstructorDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTConstructorMainBlock node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTExplicitConstructorInvocation node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTInitializer node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTType node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTReferenceType node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTClassOrInterfaceType node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTypeArguments node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTypeArgument node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTWildcardBounds node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPrimitiveType node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTResultType node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTName node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTNameList node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAssignmentOperator node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTConditionalExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTConditionalOrExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTConditionalAndExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTInclusiveOrExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTExclusiveOrExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAndExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTEqualityExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTInstanceOfExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTRelationalExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTShiftExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAdditiveExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMultiplicativeExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTUnaryExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPreIncrementExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPreDecrementExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTUnaryExpressionNotPlusMinus node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTCastLookahead node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPostfixExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTCastExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPrimaryExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMemberSelector node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPrimaryPrefix node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTPrimarySuffix node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTLiteral node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTBooleanLiteral node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTNullLiteral node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTArguments node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTArgumentList node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAllocationExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTArrayDimsAndInits node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAssertStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTLabeledStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTBlock node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTBlockStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTLocalVariableDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTEmptyStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTStatementExpression node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTSwitchStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTCaseBlock node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTSwitchLabel node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTIfStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTWhileStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTDoStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTForStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTForInit node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTStatementExpressionList node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTForUpdate node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTBreakStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTContinueStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTReturnStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTThrowStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTSynchronizedStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTTryStatement node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTCatchBlock node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTFinallyBlock node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTRUNSIGNEDSHIFT node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTRSIGNEDSHIFT node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAnnotation node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTNormalAnnotation node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMarkerAnnotation node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTSingleMemberAnnotation node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMemberValuePairs node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMemberValuePair node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMemberValue node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTMemberValueArrayInitializer node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAnnotationTypeDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAnnotationTypeBody node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTAnnotationTypeMemberDeclaration node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	@Override
	public Object visit(ASTDefaultValue node, Object data) {
		retrieveMetaInfo(node);

		return modelBuilder.visit(node, data);
	}

	/**
	 * Returns oldMeta itself when no marker is open, when the marker type is unknown, or when the
	 * resource file cannot be resolved; otherwise returns a new EZJMetaData bound to the resource
	 * file. The caller's object is never modified.
	 */
	public EZJMetaData getMetadataInfo(EZJMetaData oldMeta) {
		EZJMetaData newMeta = oldMeta;

		if (!metaInfoStack.isEmpty()) {
			// A LinkedList's descending iterator starts at the last element, which is the most
			// recently pushed, innermost begin marker.
			Info info = metaInfoStack.descendingIterator().next(); //Top element
			CommentMetainfo metaInfo = info.metaInfo;
			EZJRepository repository = oldMeta.getRepository();
			// GeneratedCode takes the whole span from the marker itself; InjectedCode keeps the
			// node's own span and shifts it relative to where the marker comment sat in the Java
			// file.
			switch (metaInfo.getMetaType()) {
				case GeneratedCode:
				{
					// Shared cache lookup; a null result means the resource could not be built,
					// and newMeta then stays equal to oldMeta.
					EZJFile file = getFileInfo(repository, metaInfo, oldMeta.getFile());
					if (file != null) {
						newMeta = new EZJMetaData(repository, file);
						// The node's own Java position is ignored here, so every node under a
						// GeneratedCode marker maps to the same span in the resource.
						newMeta.setStartLine(metaInfo.getLine() + 1); //It seems lines in meta info starts with 0 whereas java compiler starts from 1
						newMeta.setStartColumn(metaInfo.getColumn() + 1); //It seems offsets in meta info starts with 0 whereas java compiler starts from 1
						newMeta.setEndLine(metaInfo.getEndLine() + 1);
						newMeta.setEndColumn(metaInfo.getEndColumn() + 1);
					}
					break;
				}
				case InjectedCode:
				{
					EZJFile file = getFileInfo(repository, metaInfo, oldMeta.getFile());
					if (file != null) {
						// The indent is removed before any column adjustment; both columns are
						// computed from the Java node even when the first-line correction below
						// does not apply.
						long startColumn = oldMeta.getStartColumn() - TRANSLATED_CODE_DEFAULT_INDENT_SIZE;
						long endColumn = oldMeta.getEndColumn() - TRANSLATED_CODE_DEFAULT_INDENT_SIZE;
						long sourceMetaLine = info.metaInfo.getLine();
						long javaStartLine = oldMeta.getStartLine();
						long javaEndLine = oldMeta.getEndLine();
						newMeta = new EZJMetaData(repository, file);
						// Fallback lines taken from the marker, used only when the range check
						// below fails.
						newMeta.setStartLine(metaInfo.getLine() + 1); //It seems lines in meta info starts with 0 whereas java compiler starts from 1
						newMeta.setEndLine(metaInfo.getEndLine() + 1);
						if (sourceMetaLine >= 0 && javaEndLine > 0 && javaStartLine >= 0) {
							newMeta.setStartLine(sourceMetaLine + (javaStartLine - info.metaInfoGeneratedLine));
							newMeta.setEndLine(sourceMetaLine + (javaEndLine - info.metaInfoGeneratedLine));
						}
						if (javaStartLine >= 0) {
							// Offset 1 means the node starts on the Java line right after the
							// marker comment.
							long offset = javaStartLine - (long)info.metaInfoGeneratedLine;
							// Only that first line has the resource's own column added back.
							// Example: Java column 5, indent 4, marker column 12 gives 5 - 4 + 12
							// = 13; on later lines the result is just column minus 4.
							if (offset == 1) { //This is first line of java code, have to adjust column also.
								startColumn += info.metaInfo.getColumn();
								endColumn += info.metaInfo.getColumn();
							}
						}
						newMeta.setStartColumn(startColumn);
						newMeta.setEndColumn(endColumn);
					}
					
					break;
				}
				default:
				{
					// Unrecognised marker types leave the Java-based position in place and only
					// log a warning.
					L.warn(String.format("Unknown meta info type %s, ignored.", metaInfo.getMetaType()));
					break;
				}
			}
			
		}
		return newMeta;
	}

	private void translateLineInfo(EZJMetaData meta, EZJMetaData oldMeta, Info info) {
		int sourceMetaLine = info.metaInfo.getLine();
		long javaStartLine = oldMeta.getStartLine();
		long javaEndLine = oldMeta.getEndLine();

		if (sourceMetaLine >= 0 && javaEndLine > 0 && javaStartLine >= 0) {
			meta.setStartLine(sourceMetaLine + (javaStartLine - info.metaInfoGeneratedLine));
			meta.setEndLine(sourceMetaLine + (javaEndLine - info.metaInfoGeneratedLine));
		}
	}
	
	private void translateFirstColumnInfo(EZJMetaData meta, EZJMetaData oldMeta, Info info) {
		int sourceMetaLine = info.metaInfo.getLine();
		long javaStartLine = oldMeta.getStartLine();
		long javaEndLine = oldMeta.getEndLine();

		if (sourceMetaLine >= 0 && javaEndLine > 0 && javaStartLine >= 0) {
			meta.setStartLine(sourceMetaLine + (javaStartLine - info.metaInfoGeneratedLine));
			meta.setEndLine(sourceMetaLine + (javaEndLine - info.metaInfoGeneratedLine));
		}
	}
	
	private void translateColumnInfo(EZJMetaData meta, EZJMetaData oldMeta) {
		meta.setStartColumn(oldMeta.getStartColumn());
		meta.setEndColumn(oldMeta.getEndColumn());
	}
	
	/**
	 * Resolves a marker's resource to an EZJFile. Cache hits return at once. On a miss, it builds
	 * a JSP file record from the marker's resource path relative to the project and loads it
	 * through retrieveObjectAsProxy. It returns null only when an EZJException is thrown.
	 */
	private EZJFile getFileInfo(EZJRepository repository, CommentMetainfo metaInfo, EZJFile oldFile) {
		String resId = metaInfo.getResourceId();
		// Keyed by resource id rather than path, so two markers with the same id share one file
		// even if their paths differ.
		EZJFile file = files.get(resId);
		if (file == null) {
			// The project is taken from the Java file currently being processed, so resource paths
			// are resolved against that file's project.
			Project project = oldFile.getProject();
			file = new EZJFile(repository);
			try {
				String filePath = metaInfo.getResourcePath();
				// Keeps the directory prefix including its trailing slash: "WEB-INF/jsp/a.jsp"
				// gives "WEB-INF/jsp/". With no slash, lastIndexOf returns -1, so the prefix is
				// empty.
				String pathInPrj = filePath.substring(0, filePath.lastIndexOf("/") + 1);
				// Joined with the project path only to derive the names below; the stored path
				// stays project-relative.
				filePath = FilenameUtils.concat(project.getPath(), filePath);
				file.setPath(pathInPrj);
				// For "a.jsp" the base name is "a" and the full file name is "a.jsp".
				file.setName(FilenameUtils.getBaseName(filePath));
				file.setFullFileName(FilenameUtils.getName(filePath));
				file.setKind(FileType.JSP);
				// After this call, isProxy tells whether an existing stored file was found; the
				// check below relies on it.
				file.retrieveObjectAsProxy();
			} catch (EZJException e) {
				// The failure is logged and null is returned without caching, so a later marker
				// with the same id tries the lookup again.
				L.error("Unexpected error.", e);
				file = null;
			}
			if (file != null) {
				// A proxy result is logged but still returned to the caller; it is not cached, so
				// each later lookup for this id repeats the build and the log line.
				if (file.isProxy()) {
					L.error("Can't find resource: " + metaInfo.getResourcePath());
				}
				else {
					files.put(resId, file);
				}
			}
		}
		return file;
	}

	/**
	 * Applies every marker comment that precedes the node, in source order, to metaInfoStack.
	 * Begin markers are pushed; an end marker closes the nearest open begin with the same resource
	 * id. Non-marker comments and comments that fail to parse leave the stack as it is.
	 */
	private void retrieveMetaInfo(SimpleNode node) {
		// A node without a first token has no leading comments, and the stack is left unchanged.
		Token token = node.getFirstToken();
		List<Token> comments = new LinkedList<Token>();
		if (token != null) { //Comments preceding the node are chained as special tokens of its first token.
			Token comment = token.specialToken;
			while (comment != null) {
				// The specialToken chain runs from the nearest comment backwards, so inserting at
				// the front restores source order before markers are applied.
				comments.add(0, comment);
				comment = comment.specialToken;
			}
		}
		
		//If this is End meta info than pop stack up to begin meta info - jsp resource id can be nested.
		outter:		
		for (Token commentToken: comments) {
			String comment = commentToken.image;
			CommentMetainfo metaInfo = null;
			try {
				// A parse failure is caught so that one bad comment cannot abort the traversal;
				// metaInfo stays null and the comment is skipped.
				metaInfo = metaInfoParser.parseInfo(comment);
			} catch (Exception ex) {
				L.error("Unexpected error.", ex);
			}
			if (metaInfo != null) {
				if (metaInfo.getCommentType() == CommentMetainfo.CommentType.BeginMetaInfo) {
					// The comment's own Java line is recorded so that getMetadataInfo can measure
					// how far a node lies below its marker.
					Info info  = new Info(metaInfo, commentToken.beginLine);
					metaInfoStack.add(info);
				}
				else if (metaInfo.getCommentType() == CommentMetainfo.CommentType.EndMetaInfo) {
					// Starts after the last element so the scan runs from the innermost marker
					// outward.
					ListIterator<Info> it = metaInfoStack.listIterator(metaInfoStack.size());
					while (it.hasPrevious()) {
						Info prev = it.previous();
						CommentMetainfo m = prev.metaInfo;
						// Matching is by resource id, so an end marker closes the nearest open
						// marker for the same resource even if other markers were opened after it.
						if (m.getCommentType() == CommentMetainfo.CommentType.BeginMetaInfo && m.getResourceId().equals(metaInfo.getResourceId())) {
							// Removes the matching begin and then everything pushed after it.
							// Example: a stack of A, B, C with an end for B leaves only A, since C
							// was nested inside B.
							it.remove();
							while (it.hasNext()) {
								it.next();
								it.remove();
							}
							// Only the first match from the top is closed; the outer loop then
							// moves on to the next comment. An end with no matching begin leaves
							// the stack unchanged.
							continue outter;
						}
					}
				}
			}
		}
	}

	/**
	 * One open begin marker on metaInfoStack: the parsed marker together with the Java line where
	 * its comment appeared.
	 */
	private static class Info {
		public Info(CommentMetainfo metaInfo, int metaInfoGeneratedLine) {
			this.metaInfo = metaInfo;
			this.metaInfoGeneratedLine = metaInfoGeneratedLine;
		}
		public CommentMetainfo metaInfo;
		/**
		 * Taken from the comment token's beginLine; getMetadataInfo subtracts it from node lines,
		 * so it must use the same numbering as the node's Java positions.
		 */
		public int metaInfoGeneratedLine;
	}
}
