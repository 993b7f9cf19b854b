/*
 * Converts one parsed Java compilation unit into entries of an EZJMemModel: packages, structures,
 * functions, variables, statements, expressions, annotations and comments, each appended to the
 * model's lists as soon as it is created. A caller runs initialize with the model, then
 * setSourceFile, then build with the tree root. build creates a MetaInfoUpdateVisitor over this
 * builder to drive the walk and to adjust every metadata record, and always clears the per-file
 * state afterwards, so the source file must be set again before the next build. The visit methods
 * share stacks of scopes, enclosing structures, comment lists and labels, pushing when they enter
 * a declaration or block and popping when they leave, so nested code always sees its nearest
 * container on top. Names that are not bound here become EZJReference objects added to the model's
 * unknowns list, and resolveComments can run after building to drop comments that end below their
 * owner's last line.
 */
package com.ez.java.compiler.bld;

import com.ez.java.compiler.bld.meta.MetaInfoUpdateVisitor;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.mem.EZJAllocationExpression;
import com.ez.java.compiler.mem.EZJAnnotation;
import com.ez.java.compiler.mem.EZJAnnotationKind;
import com.ez.java.compiler.mem.EZJAnnotationList;
import com.ez.java.compiler.mem.EZJArrayAccessExpression;
import com.ez.java.compiler.mem.EZJArrayInitializer;
import com.ez.java.compiler.mem.EZJAssertStatement;
import com.ez.java.compiler.mem.EZJBinaryExpression;
import com.ez.java.compiler.mem.EZJBinaryOperator;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJBlockKind;
import com.ez.java.compiler.mem.EZJBreakOrContinueStatement;
import com.ez.java.compiler.mem.EZJCastExpression;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJCommentKind;
import com.ez.java.compiler.mem.EZJCommentList;
import com.ez.java.compiler.mem.EZJConditionalExpression;
import com.ez.java.compiler.mem.EZJDoOrWhileStatement;
import com.ez.java.compiler.mem.EZJElementValue;
import com.ez.java.compiler.mem.EZJElementValueList;
import com.ez.java.compiler.mem.EZJEmptyStatement;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.mem.EZJExpressionList;
import com.ez.java.compiler.mem.EZJExpressionStatement;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJForStatement;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJFunctionKind;
import com.ez.java.compiler.mem.EZJGeneric;
import com.ez.java.compiler.mem.EZJIfStatement;
import com.ez.java.compiler.mem.EZJInstanceOfExpression;
import com.ez.java.compiler.mem.EZJLabel;
import com.ez.java.compiler.mem.EZJLabeledStatement;
import com.ez.java.compiler.mem.EZJLiteralExpression;
import com.ez.java.compiler.mem.EZJMemModel;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.mem.EZJModifiers;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReferable;
import com.ez.java.compiler.mem.EZJReferableKind;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceContext;
import com.ez.java.compiler.mem.EZJReferenceList;
import com.ez.java.compiler.mem.EZJReturnOrThrowStatement;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJStatement;
import com.ez.java.compiler.mem.EZJStatementKind;
import com.ez.java.compiler.mem.EZJStatementList;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJSwitchStatement;
import com.ez.java.compiler.mem.EZJSynchronizedStatement;
import com.ez.java.compiler.mem.EZJTryStatement;
import com.ez.java.compiler.mem.EZJTypeVariable;
import com.ez.java.compiler.mem.EZJUnaryExpression;
import com.ez.java.compiler.mem.EZJUnaryOperator;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJVariableKind;
import com.ez.java.compiler.mem.EZJVariableList;
import com.ez.java.compiler.mem.EZJWildcard;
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
import com.ez.java.compiler.parsers.javafive.GrammarDialect;
import com.ez.java.compiler.parsers.javafive.JavaParser;
import com.ez.java.compiler.parsers.javafive.JavaParserConstants;
import com.ez.java.compiler.parsers.javafive.JavaParserVisitor;
import com.ez.java.compiler.parsers.javafive.Node;
import com.ez.java.compiler.parsers.javafive.SimpleNode;
import com.ez.java.compiler.parsers.javafive.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ModelBuilder is responsible for converting an instance of a Java compilation unit (io.File)
 * abstract syntax tree (ASTCompilationUnit) into an Java object model (EZJMemModel). The
 * person responsible for creating an instance of a Java parser (e.g. JJTree) and creating
 * an abstract syntactic tree by calling the appropriate parser method (e.g. CompilationUnit())
 * should also be responsible for calling build(ASTCompilationUnit) for each file that the
 * parser parsed.
 */

public class ModelBuilder implements JavaParserVisitor
{
    /**
     * COPYRIGHT is a constant to hold the copyright information.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n\ufffd\ufffd Copyright Example Vendor Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
    /**
     * Logs errors while visiting a method body and block children whose visit does not return a
     * statement.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( ModelBuilder.class );

    /**
     * DEFAULT_ENCODING is a constant with default UTF-8 encoding.
     * 
     */
    public static final String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$
    
    /**
     * Taken from the model in initialize and passed to every EZJ object this builder creates.
     */
    private EZJRepository repository;
    /**
     * Written onto the file only in visit(ASTCompilationUnit), and only when that file is not
     * persistent.
     */
    private String encoding = DEFAULT_ENCODING;
    /**
     * Kept for callers through getGrammarDialect and setGrammarDialect; no visit method in this
     * class reads it.
     */
    private GrammarDialect grammar = GrammarDialect.JAVA_1_5;
    
    /**
     * Target of every add made during a build; it stays null until initialize, so initialize must
     * run before any build.
     */
    private EZJMemModel model = null;
    /**
     * Set by setSourceFile and reset to null by clearStates at the end of every build, so it must
     * be set again before each call to build.
     */
    private EZJFile currentFile = null;
    /**
     * Set by visit(ASTPackageDeclaration) to the innermost package segment and stamped onto every
     * reference and structure created afterwards; it stays null for a file without a package
     * declaration.
     */
    private EZJPackage currentPackage = null;
    private EZJModifiers currentModifiers = null;
    /**
     * Innermost scope on top, starting with the file, then structures, functions and blocks. Every
     * new reference and block takes currentScope.peek() as its scope, so each push must be matched
     * by a pop on the same path or later siblings would land in the wrong scope.
     */
    private Stack<EZJScope> currentScope = new Stack<EZJScope>();
    /**
     * Enclosing types, innermost on top. Stack.peek throws EmptyStackException when it is empty,
     * which is why code that may run outside any type tests isStructureStackEmpty before calling
     * peekStructure.
     */
    private Stack<EZJStructure> currentStructure = new Stack<EZJStructure>();
    /**
     * Literal type references made while no structure is open, such as the int type of a literal
     * inside an annotation on a top-level type; pushStructure gives them the first structure
     * pushed onto an empty stack.
     */
    private Stack<EZJReference> referencesWithNoStructure = new Stack<EZJReference>();
    /**
     * Comment list of the innermost owner; extractComments looks up a comment with the same text
     * here before creating a new one.
     */
    private Stack<EZJCommentList> currentCommentList = new Stack<EZJCommentList>();    
    /**
     * Labels of the labeled statements currently being visited, outermost first;
     * getBreakOrContinueStatement searches them by name.
     */
    private Stack<EZJLabel> labels = new Stack<EZJLabel>();
    /**
     * Assigned from model.getUnknowns() in initialize; every reference that is not bound on
     * creation is added here.
     */
    private List<EZJReference> unknowns = null;
    /**
     * Maps a comment's metadata to the comment first registered with it, so addComment adds a
     * comment to the model's lists once per build even when several owners collect it; cleared by
     * clearStates.
     */
    private HashMap<EZJMetaData, EZJComment> insertedComment = new HashMap<EZJMetaData, EZJComment>();

    /**
     * Created anew in build and dropped by clearStates; getMetaData routes every new metadata
     * record through it, and child nodes are dispatched to it instead of to this builder.
     */
    private MetaInfoUpdateVisitor implVisitor;
    
    //Private
    private EZJReference constructUnknownType( List<String> names, EZJReference owner, int line )
    {
        // Builds a TYPE_INVOCATION reference for a list of name segments, with owner as its
        // receiver so that generic segments chain: for Outer<A>.Inner the reference for Inner gets
        // the one for Outer as receiver. No metadata is set here; callers set it afterwards.
        EZJReference type = new EZJReference( repository, currentScope.peek(), currentFile );
        type.setContext( EZJReferenceContext.TYPE_INVOCATION );
        type.setNames( names );
        type.setLine( line );
        type.setReceiver( owner );
        // The structure is null when no type is open, for example while the modifiers of a
        // top-level type are visited.
        type.setStructure( isStructureStackEmpty() ? null : peekStructure() );
        type.setPackage( currentPackage );
        unknowns.add( type );
        model.getExpressionList().add( type );
        return type;
    }

    private boolean isStructureStackEmpty()
    {
        return currentStructure.isEmpty();
    }

    /**
     * Throws EmptyStackException when no structure is open, so callers that may run at file level
     * check isStructureStackEmpty first.
     */
    private EZJStructure peekStructure()
    {
        return currentStructure.peek();
    }

    private EZJModifiers createModifiers()
    {
        // Every modifiers object, even one with no flags set, is registered in the model's
        // modifiers list.
        EZJModifiers modifiers = new EZJModifiers( repository, currentFile );
        model.getModifiersList().add( modifiers );
        return modifiers;
    }

    private EZJModifiers getModifiersFrom( int modifier )
    {
        // Decodes the parser's modifier bit set. The access type is chosen in the order public,
        // protected, private, so only the first flag found counts, and it is left unset when none
        // of the three bits is present.
        EZJModifiers modifiers = createModifiers();

        if ( JavaParser.ModifierSet.isPublic( modifier ))
        {
            modifiers.setAccessType( EZJModifiers.AccessType.PUBLIC  );
        }
        else if ( JavaParser.ModifierSet.isProtected( modifier ))
        {
            modifiers.setAccessType( EZJModifiers.AccessType.PROTECTED );
        }
        else if ( JavaParser.ModifierSet.isPrivate( modifier ))
        {
            modifiers.setAccessType( EZJModifiers.AccessType.PRIVATE );
        }

        // Each remaining flag is copied on its own, so static final transient sets three flags at
        // once.
        modifiers.setStatic( JavaParser.ModifierSet.isStatic( modifier ));
        modifiers.setAbstract( JavaParser.ModifierSet.isAbstract( modifier ));
        modifiers.setFinal( JavaParser.ModifierSet.isFinal( modifier ));
        modifiers.setStrictFp( JavaParser.ModifierSet.isStrictfp( modifier ));
        modifiers.setNative( JavaParser.ModifierSet.isNative( modifier ));
        modifiers.setSynchronized( JavaParser.ModifierSet.isSynchronized( modifier ));
        modifiers.setTransient( JavaParser.ModifierSet.isTransient( modifier ));
        modifiers.setVolatile( JavaParser.ModifierSet.isVolatile( modifier ));

        return modifiers;
    }

    private <T extends SimpleNode> EZJMetaData getMetaData( T node )
    {
        Token first = node.getFirstToken();
        Token last = node.getLastToken();
        EZJMetaData metaData = new EZJMetaData( repository, currentFile );

        metaData.setStartLine( first.beginLine );
        metaData.setStartColumn( first.beginColumn );
        metaData.setEndLine( last.endLine );
        metaData.setEndColumn( last.endColumn );
        
        // The record returned by implVisitor replaces the new one, and only that returned object
        // is added to the model's metadata list and handed to the caller.
        metaData = implVisitor.getMetadataInfo( metaData );
        
        model.getMetaDataList().add( metaData );
        return metaData;
    }

    private <T extends Token> EZJMetaData getMetaData( T token )
    { 
        // Same as the node form, but the span is that of one token, used where no node covers just
        // the part needed, such as a this or super keyword.
        EZJMetaData metaData = new EZJMetaData( repository, currentFile );

        metaData.setStartLine( token.beginLine );
        metaData.setStartColumn( token.beginColumn );
        metaData.setEndLine( token.endLine );
        metaData.setEndColumn( token.endColumn );
        
        metaData = implVisitor.getMetadataInfo( metaData );
        
        model.getMetaDataList().add( metaData );
        return metaData;
    }

    private <T extends SimpleNode> EZJStructure getStructure( T node, EZJReferableKind kind, EZJModifiers modifiers )
    {
        // The name is the first IDENTIFIER token in the node's range, so keywords before it are
        // skipped: for class Foo<T> extends Bar the name is Foo.
        String name = node.getFirstTokenOfKind(JavaParserConstants.IDENTIFIER).image;
        EZJStructure structure = new EZJStructure( repository, currentScope.peek(), kind, getMetaData( node ), currentFile );

        // Interfaces are marked abstract on the modifiers object passed in, which the caller also
        // holds.
        if ( EZJReferableKind.INTERFACE == kind )
        {
            modifiers.setAbstract(  true );
        }

        structure.setName( name );
        structure.setPackage( currentPackage );
        structure.setModifiers( modifiers );

        model.getReferableList().add( structure );
        
        return structure;
    }

    private <T extends SimpleNode> int getArrayDimension( T node )
    {
        // Counts the '[' tokens in the node's token range; visit(ASTMethodDeclarator) relies on
        // that range including nested children when it subtracts the brackets of the parameters.
        return node.getTokensOfKind(JavaParserConstants.LBRACKET).size();
    }

    private EZJBinaryOperator getBinaryOperator( Token token )
    {
        // Maps an operator token kind to the model operator. Kinds not listed, PLUS among them,
        // fall to the default and give ADD, so a plus sign in an additive chain comes out as ADD.
        switch( token.kind)
        {
            case JavaParserConstants.ASSIGN:
                return EZJBinaryOperator.ASSIGN;
            case JavaParserConstants.LT:
                return EZJBinaryOperator.LESS_THAN;
            case JavaParserConstants.EQ:
                return EZJBinaryOperator.EQUAL;
            case JavaParserConstants.LE:
                return EZJBinaryOperator.LESS_OR_EQUAL;
            case JavaParserConstants.GE:
                return EZJBinaryOperator.GREATER_OR_EQUAL;
            case JavaParserConstants.NE:
                return EZJBinaryOperator.NOT_EQUAL;
            case JavaParserConstants.SC_OR:
                return EZJBinaryOperator.OR;
            case JavaParserConstants.SC_AND:
                return EZJBinaryOperator.AND;
            case JavaParserConstants.MINUS:
                return EZJBinaryOperator.SUBTRACT;
            case JavaParserConstants.STAR:
                return EZJBinaryOperator.MULTIPLY;
            case JavaParserConstants.SLASH:
                return EZJBinaryOperator.DIVIDE;
            case JavaParserConstants.BIT_AND:
                return EZJBinaryOperator.LOGICAL_AND;
            case JavaParserConstants.BIT_OR:
                return EZJBinaryOperator.LOGICAL_OR;
            case JavaParserConstants.XOR:
                return EZJBinaryOperator.XOR;
            case JavaParserConstants.REM:
                return EZJBinaryOperator.MODULUS;
            case JavaParserConstants.LSHIFT:
                return EZJBinaryOperator.LEFT_SHIFT;
            case JavaParserConstants.PLUSASSIGN:
                return EZJBinaryOperator.ADD_ASSIGN;
            case JavaParserConstants.MINUSASSIGN:
                return EZJBinaryOperator.SUBTRACT_ASSIGN;
            case JavaParserConstants.STARASSIGN:
                return EZJBinaryOperator.MULTIPLY_ASSIGN;
            case JavaParserConstants.SLASHASSIGN:
                return EZJBinaryOperator.DIVIDE_ASSIGN;
            case JavaParserConstants.ANDASSIGN:
                return EZJBinaryOperator.LOGICAL_AND_ASSIGN;
            case JavaParserConstants.ORASSIGN:
                return EZJBinaryOperator.LOGICAL_OR_ASSIGN;
            case JavaParserConstants.XORASSIGN:
                return EZJBinaryOperator.XOR_ASSIGN;
            case JavaParserConstants.REMASSIGN:
                return EZJBinaryOperator.MODULUS_ASSIGN;
            case JavaParserConstants.LSHIFTASSIGN:
                return EZJBinaryOperator.LEFT_SHIFT_ASSIGN;
            case JavaParserConstants.RSIGNEDSHIFTASSIGN:
                return EZJBinaryOperator.RIGHT_SHIFT_ASSIGN;
            case JavaParserConstants.RUNSIGNEDSHIFTASSIGN:
                return EZJBinaryOperator.UNSIGNED_RIGHT_SHIFT_ASSIGN;
            case JavaParserConstants.RUNSIGNEDSHIFT:
                return EZJBinaryOperator.UNSIGNED_RIGHT_SHIFT;
            case JavaParserConstants.RSIGNEDSHIFT:
                return EZJBinaryOperator.RIGHT_SHIFT;
            case JavaParserConstants.GT:
                return EZJBinaryOperator.GREATER_THAN;
            default:
                return EZJBinaryOperator.ADD;
        }
    }

    private <S extends SimpleNode, T extends SimpleNode> EZJExpression getBinaryExpression( Class<S> clazz, T node, EZJBinaryOperator operator )
    {
        // Folds the children of type clazz from left to right with one fixed operator: a || b || c
        // becomes ((a OR b) OR c). At least one such child is required, because the first
        // iterator.next throws NoSuchElementException on an empty list. With one child, that
        // child's expression is returned and no binary node is made.
        List<S> expressions = node.getChildrenOfType( clazz );
        Iterator<S> iterator = expressions.iterator();
        EZJExpression left =( EZJExpression ) iterator.next().jjtAccept( this, null );
        List<EZJExpression> expressionList = model.getExpressionList();
        EZJExpression right = null;
        EZJBinaryExpression binary = null;

        while( iterator.hasNext())
        {
            S expression = iterator.next();
            right =( EZJExpression ) expression.jjtAccept( this, null );
            binary = new EZJBinaryExpression( repository, currentFile );
            // Each binary node's metadata covers only its right operand.
            binary.setMetadata( getMetaData( expression ));
            binary.setLeft( left );
            binary.setRight( right );
            binary.setOperator( operator );
            expressionList.add( binary );
            left = binary;
        }

        return left;
    }

    private <S extends SimpleNode, T extends SimpleNode> EZJExpression getBinaryExpression( Class<S> clazz, T node )
    {
        // Same left fold, but each operator is read from the token just after the previous
        // operand, so mixed operators keep their order: a - b + c yields SUBTRACT then ADD and
        // builds ((a - b) + c).
        List<S> expressions = node.getChildrenOfType( clazz );
        Iterator<S> iterator = expressions.iterator();
        S expression = iterator.next();
        List<EZJExpression> expressionList = model.getExpressionList();
        EZJExpression left =( EZJExpression ) expression.jjtAccept( this, null );
        EZJExpression right = null;
        EZJBinaryExpression binary = null;

        while( iterator.hasNext())
        {
            binary = new EZJBinaryExpression( repository, currentFile );
            // Operator and metadata are taken from the operand before the step to the next one, so
            // the metadata of each binary node spans its left operand as it stood in the source.
            binary.setOperator( getBinaryOperator( expression.getLastToken().next ));
            binary.setMetadata( getMetaData( expression ));
            expression = iterator.next();
            right =( EZJExpression ) expression.jjtAccept( this, null );
            binary.setLeft( left );
            binary.setRight( right );
            expressionList.add( binary );
            left = binary;
        }

        return left;
    }

    /**
     * Unlisted kinds, PLUS among them, fall to the default and give PLUS.
     */
    private EZJUnaryOperator getPrefixOperator( Token token )
    {
        switch( token.kind )
        {
            case JavaParserConstants.BANG:
                return EZJUnaryOperator.NOT;
            case JavaParserConstants.TILDE:
                return EZJUnaryOperator.COMPLEMENT;
            case JavaParserConstants.INCR:
                return EZJUnaryOperator.PRE_INCREMENT;
            case JavaParserConstants.DECR:
                return EZJUnaryOperator.PRE_DECREMENT;
            case JavaParserConstants.MINUS:
                return EZJUnaryOperator.MINUS;
            default:
                return EZJUnaryOperator.PLUS;
        }
    }

    private <T extends SimpleNode> EZJExpression getPrefixExpression( T node )
    {
        // The operator is the node's first token and the operand its first child, so -x yields
        // MINUS applied to x and ++i yields PRE_INCREMENT applied to i.
        EZJUnaryOperator operator = getPrefixOperator( node.getFirstToken() );
        EZJExpression expression = ( EZJExpression )node.jjtGetChild( 0 ).jjtAccept(this, null );
        EZJUnaryExpression unary = new EZJUnaryExpression( repository, currentFile );
        unary.setOperator( operator );
        unary.setExpression( expression );
        unary.setMetadata( getMetaData( node ));
        model.getExpressionList().add( unary );
        return unary;
    }

    private <T extends SimpleNode> EZJExpression getPostfixExpression( T node )
    {
        // The operator token sits just after the node's range. The prefix mapping is reused, and
        // the result is then turned into its postfix form: INCR gives POST_INCREMENT and any other
        // token gives POST_DECREMENT.
        EZJUnaryOperator operator = getPrefixOperator( node.getLastToken().next );
        // The node itself, not a child, is visited for the operand.
        EZJExpression expression =( EZJExpression )node.jjtAccept(this, null );
        EZJUnaryExpression unary = new EZJUnaryExpression( repository, currentFile );

        operator = EZJUnaryOperator.PRE_INCREMENT == operator ?
            EZJUnaryOperator.POST_INCREMENT :
            EZJUnaryOperator.POST_DECREMENT;

        unary.setOperator( operator );
        unary.setExpression( expression );
        unary.setMetadata( getMetaData( node ));
        model.getExpressionList().add( unary );
        return unary;
    }

    /**
     * Builds a FUNCTION_CALL reference for a call whose callee is written in a primary prefix. A
     * Name child gives the method name and an optional qualifier, while a prefix without children
     * is super.name. The call is added to unknowns because the method is not bound here.
     */
    private EZJReference getFunctionInvocationFromPrefix( ASTPrimaryPrefix node )
    {
        EZJStructure structure = peekStructure();
        EZJReference invocation = new EZJReference( repository, currentScope.peek(), currentFile );
        invocation.setContext( EZJReferenceContext.FUNCTION_CALL );
        invocation.setStructure( structure );
        invocation.setPackage( currentPackage );
        invocation.setMetadata( getMetaData( node ));
        unknowns.add( invocation );
        model.getExpressionList().add( invocation );

        if ( node.jjtGetNumChildren() > 0 )
        {
            SimpleNode prefix =(SimpleNode) node.jjtGetChild( 0 );
            assert prefix instanceof ASTName;
            StringList list = new StringList();
            prefix.jjtAccept(this, list );
            int line = prefix.getFirstToken().beginLine;
            List<String> names = list.get();
            // The last name segment is the method name; once it is copied into the call it is
            // removed, leaving only the qualifier, so for a.b.run() the call is run and the
            // remaining segments are a and b.
            int last = names.size() - 1;
            invocation.getNames().add( names.get( last ));
            invocation.setLine( line );
            names.remove( last );

            // A bare call such as run() leaves no qualifier and gets no receiver here.
            if ( !names.isEmpty())
            {
                // The qualifier becomes a NAME_INVOCATION receiver, since it may be a variable, a
                // field or a type.
                EZJReference accessed = new EZJReference( repository, currentScope.peek(), currentFile );
                accessed.setLine( line );
                accessed.setNames( names );
                accessed.setContext( EZJReferenceContext.NAME_INVOCATION );
                accessed.setStructure( structure );
                accessed.setPackage( currentPackage );
                accessed.setMetadata( getMetaData( prefix ));
                unknowns.add( accessed );
                model.getExpressionList().add( accessed );
                invocation.setReceiver( accessed );
            }
        }
        else
        {
            // Without children the prefix is super.name(...): the receiver is a SUPER reference
            // bound to the current structure and the call's name is the prefix's last token.
            assert JavaParserConstants.SUPER == node.getFirstToken().kind;
            Token token = node.getLastToken();
            EZJReference thisOrSuper = new EZJReference( repository, currentScope.peek(), currentFile );
            thisOrSuper.setContext( EZJReferenceContext.SUPER );
            thisOrSuper.setLine( token.beginLine );
            thisOrSuper.setReferable( structure );
            thisOrSuper.setStructure( structure );
            thisOrSuper.setPackage( currentPackage );
            thisOrSuper.setMetadata( getMetaData( node ));
            model.getExpressionList().add( thisOrSuper );
            invocation.setReceiver( thisOrSuper );
            invocation.getNames().add( node.getLastToken().image );
            invocation.setLine( node.getLastToken().beginLine );
        }
        return invocation;
    }

    /**
     * With a child, that child's visit builds the call and must return an EZJReference, as
     * visit(ASTMemberSelector) does for a call with explicit type arguments. Otherwise the
     * suffix's last token, the identifier after the dot, names a new FUNCTION_CALL reference.
     */
    private EZJReference getFunctionInvocationFromSuffix( ASTPrimarySuffix node )
    {
        EZJReference invocation = null;

        if ( node.jjtGetNumChildren() > 0 )
        {
            invocation = ( EZJReference ) node.jjtGetChild( 0 ).jjtAccept( this, null );
        }
        else
        {
            EZJStructure structure = peekStructure();
            invocation = new EZJReference( repository, currentScope.peek(), currentFile );
            invocation.setContext( EZJReferenceContext.FUNCTION_CALL );
            invocation.setStructure( structure );
            invocation.setPackage( currentPackage );
            invocation.setLine( node.getLastToken().beginLine );
            invocation.getNames().add( node.getLastToken().image );
            invocation.setMetadata( getMetaData( node ));
            unknowns.add( invocation );
            model.getExpressionList().add( invocation );
        }

        return invocation;
    }

    /**
     * On entry the stack top is the Arguments suffix and beneath it the node naming the callee. A
     * prefix callee ends the chain, while a suffix callee takes as its receiver whatever the rest
     * of the stack builds: for a.b().c() the call c gets the call b as receiver, and b gets a.
     */
    private EZJExpression getFunctionInvocationExpression( Stack<SimpleNode> expression )
    {
        ASTArguments astArguments =(ASTArguments) expression.pop().jjtGetChild( 0 );
        SimpleNode node = expression.pop();
        EZJReference invocation = null;

        if ( node instanceof ASTPrimaryPrefix )
        {
            invocation = getFunctionInvocationFromPrefix(( ASTPrimaryPrefix ) node );
        }
        else
        {
            invocation = getFunctionInvocationFromSuffix(( ASTPrimarySuffix ) node );
            invocation.setReceiver( getPrimaryExpression( expression ));
        }

        // The arguments are visited with the call's own argument list as data, which
        // visit(ASTArguments) passes on to the argument list.
        astArguments.jjtAccept( this, invocation.getArguments() );
        return invocation;
    }

    /**
     * The top suffix holds the index expression and the rest of the stack is the array being
     * indexed, so a[i][j] becomes an access with index j whose receiver is the access with index i
     * on a.
     */
    private EZJArrayAccessExpression getArrayAccessExpression( Stack<SimpleNode> expression )
    {
        Node node = expression.pop().jjtGetChild( 0 );
        EZJExpression dimExpression =(EZJExpression)node.jjtAccept(this, null );
        EZJArrayAccessExpression aaExpression = new EZJArrayAccessExpression( repository, currentFile );
        aaExpression.setDimExpression( dimExpression );
        aaExpression.setReceiver( getPrimaryExpression( expression ));
        model.getExpressionList().add( aaExpression );
        return aaExpression;
    }

    private EZJExpression getThisExpression( Stack<SimpleNode> expression, boolean isQualified )
    {
        EZJReference thisExpression = null;

        // For Outer.this the stack top is the this suffix and beneath it the prefix naming Outer.
        // That prefix is only peeked, not popped, and its name becomes a TYPE_INVOCATION reference
        // flagged as a qualified this, with no receiver.
        if ( isQualified )
        {
            expression.pop();
            SimpleNode node = ( SimpleNode )expression.peek().jjtGetChild( 0 );
            StringList names = new StringList();
            node.jjtAccept( this, names );
            EZJReference type = new EZJReference( repository, currentScope.peek(), currentFile );
            type.setQualifiedThis( true );
            type.setContext( EZJReferenceContext.TYPE_INVOCATION );
            type.setNames( names.get() );
            type.setLine( node.getFirstToken().beginLine );
            type.setReceiver( null );
            type.setStructure( peekStructure() );
            type.setPackage( currentPackage );
            type.setMetadata( getMetaData( node.getFirstToken() ));
            unknowns.add( type );
            model.getExpressionList().add( type );
            return type;
        }

        expression.pop();
        thisExpression.setReceiver( getPrimaryExpression( expression ));
        return thisExpression;
    }

    private EZJAllocationExpression getAllocationExpression( Stack<SimpleNode> expression )
    {
        // Handles a suffix that holds an allocation, as in outer.new Inner(); the allocation takes
        // the rest of the chain, here outer, as its receiver.
        Node node = expression.pop().jjtGetChild( 0 );
        EZJAllocationExpression allocExpression =(EZJAllocationExpression)node.jjtAccept(this, null );
        allocExpression.setReceiver( getPrimaryExpression( expression ));
        return allocExpression;
    }

    /**
     * Decides what the top suffix means from its first child: arguments make a call, an expression
     * an array index and an allocation a qualified new. Each of those handlers pops the nodes it
     * uses and recurses into getPrimaryExpression for its receiver.
     */
    private EZJExpression getPrimarySuffix( Stack<SimpleNode> priExpression )
    {
        SimpleNode node = priExpression.peek();
        if ( node.jjtGetNumChildren() > 0 )
        {
            Node child = node.jjtGetChild( 0 );

            if ( child instanceof ASTArguments )
            {
                return getFunctionInvocationExpression( priExpression );
            }

            if ( child instanceof ASTExpression )
            {
                return getArrayAccessExpression( priExpression );
            }

            if ( child instanceof ASTAllocationExpression )
            {
                return getAllocationExpression( priExpression );
            }

            priExpression.pop();
            EZJExpression expression =( EZJExpression )node.jjtAccept( this, null );

            switch( expression.getExpressionKind() )
            {
                case ALLOCATION:
                    (( EZJAllocationExpression ) expression ).setReceiver( getPrimaryExpression( priExpression ));

                case ARRAY_ACCESS:
                    (( EZJArrayAccessExpression ) expression ).setReceiver( getPrimaryExpression( priExpression ));

                case REFERENCE:
                    (( EZJReference ) expression ).setReceiver( getPrimaryExpression( priExpression ));

                default:
                    break;
            }

            return expression;
        }

        // A suffix without children is either .this, the qualified form handled by
        // getThisExpression, or a field access .name.
        Token token = node.getLastToken();

        if ( JavaParserConstants.THIS == token.kind )
        {
            return getThisExpression( priExpression, true );
        }

        priExpression.pop();

        // A field access becomes a NAME_INVOCATION of the identifier after the dot, with the rest
        // of the stack as receiver: for foo().x the access x has the call foo as receiver.
        EZJReference accessed = new EZJReference( repository, currentScope.peek(), currentFile );
        accessed.getNames().add( token.image );
        accessed.setContext( EZJReferenceContext.NAME_INVOCATION );
        accessed.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
        accessed.setPackage( currentPackage );
        accessed.setLine( token.beginLine );
        accessed.setReceiver( getPrimaryExpression( priExpression ));
        accessed.setMetadata( getMetaData( token ));
        unknowns.add( accessed );
        model.getExpressionList().add( accessed );
        return accessed;
    }

    /**
     * Rebuilds an expression from a stack of prefix and suffix nodes, working from the last suffix
     * back toward the prefix. Each suffix handler pops what it uses and recurses for its receiver,
     * and a prefix is visited directly. On an empty stack it returns null, which is how the
     * innermost receiver ends up null.
     */
    private EZJExpression getPrimaryExpression( Stack<SimpleNode> priExpression )
    {
        if( !priExpression.isEmpty())
        {
            SimpleNode simple = priExpression.peek();
            return simple instanceof ASTPrimaryPrefix ?(EZJExpression)simple.jjtAccept(this, null ) :getPrimarySuffix( priExpression );
        }

        return null;
    }

    /**
     * Handles a prefix without children, which is this or super.name. this yields a THIS reference
     * bound to the current structure. super.name yields a SUPER reference used as the receiver of
     * a NAME_INVOCATION of name, so super.count becomes an access named count. A structure must be
     * open here, since peekStructure is called unconditionally.
     */
    private EZJExpression getThisOrSuperAccess( SimpleNode node )
    {
        Token token = node.getFirstToken();
        EZJStructure structure = peekStructure();

        if ( JavaParserConstants.THIS == token.kind )
        {
            EZJReference access = new EZJReference( repository, currentScope.peek(), currentFile );
            access.setLine( token.beginLine );
            access.setContext( EZJReferenceContext.THIS );
            access.setReferable( structure );
            access.setStructure( structure );
            access.setPackage( currentPackage );
            access.setMetadata( getMetaData( token ));
            model.getExpressionList().add( access );
            return access;
        }

        EZJReference superAccess = new EZJReference( repository, currentScope.peek(), currentFile );
        superAccess.setContext( EZJReferenceContext.SUPER );
        superAccess.setReferable( structure );
        superAccess.setStructure( structure );
        superAccess.setPackage( currentPackage );
        superAccess.setMetadata( getMetaData( token ));
        model.getExpressionList().add( superAccess );

        EZJReference accessed = new EZJReference( repository, currentScope.peek(), currentFile );
        accessed.getNames().add( node.getLastToken().image );
        accessed.setContext( EZJReferenceContext.NAME_INVOCATION );
        accessed.setReceiver( superAccess );
        accessed.setStructure( structure );
        accessed.setPackage( currentPackage );
        accessed.setMetadata( getMetaData( node.getLastToken() ));
        unknowns.add( accessed );
        model.getExpressionList().add( accessed );
        return accessed;
    }

    /**
     * Gives a literal's type as a TYPE_INVOCATION reference chosen by token kind: true and false
     * give boolean, integer literals int, floating-point literals float, characters char and
     * strings String. A null literal has no type and returns null before any reference is made.
     */
    private EZJReference getLiteralKind( Token token )
    {
        String name = "";

        switch( token.kind )
        {
            case JavaParserConstants.FALSE:
            case JavaParserConstants.TRUE:
                name = "boolean"; //$NON-NLS-1$
                break;

            case JavaParserConstants.NULL:
                return null;

            case JavaParserConstants.INTEGER_LITERAL:
                name = "int"; //$NON-NLS-1$
                break;

            case JavaParserConstants.FLOATING_POINT_LITERAL:
                name = "float"; //$NON-NLS-1$
                break;

            case JavaParserConstants.CHARACTER_LITERAL:
                name = "char"; //$NON-NLS-1$
                break;

            case JavaParserConstants.STRING_LITERAL:
                name = "String"; //$NON-NLS-1$
                break;

            default:
                assert false;
                break;
        }

        EZJReference type = new EZJReference( repository, currentScope.peek(), currentFile );
        type.setContext( EZJReferenceContext.TYPE_INVOCATION );
        type.setLine( token.beginLine );
        type.getNames().add( name );        
        type.setPackage( currentPackage );
        // Literals seen before any structure is open are parked on referencesWithNoStructure until
        // pushStructure sets their structure; the rest take the innermost structure.
        if(currentStructure.size() == 0){
            referencesWithNoStructure.push(type); 
        }
        else {
            type.setStructure( peekStructure() );
        }
        type.setMetadata( getMetaData( token ));
        unknowns.add( type );
        model.getExpressionList().add( type );
        return type;
    }

    private EZJExpression getPrimitiveAllocation( ASTAllocationExpression expression )
    {
        // For new int[3] the first child yields the primitive type reference and the second, the
        // dims-and-inits node, fills in the dimension expressions and any initializer of the
        // allocation.
        EZJReference type =(EZJReference)expression.jjtGetChild( 0 ).jjtAccept(this, null );
        EZJAllocationExpression allocation = new EZJAllocationExpression( repository, currentFile );
        allocation.setReference( type );
        expression.jjtGetChild( 1 ).jjtAccept(this, allocation );
        model.getExpressionList().add( allocation );
        return allocation;
    }

    private EZJExpression getStructureAllocation( ASTAllocationExpression expression )
    {
        // For new T(...) with a class body, an ANONYMOUS structure is built by visiting that body
        // inside its own scope, structure and comment list, and the type reference points straight
        // at it. Without a body the class type is visited as a normal type use. Either way the
        // type goes to unknowns, and then type arguments and either array dimensions or
        // constructor arguments are attached.
        ASTClassOrInterfaceType coiType =( ASTClassOrInterfaceType )expression.jjtGetChild( 0 );
        ASTClassOrInterfaceBody body = expression.getFirstChildOfType( ASTClassOrInterfaceBody.class );
        EZJAllocationExpression allocation = new EZJAllocationExpression( repository, currentFile );
        EZJReference type = null;

        if ( body != null )
        {
            // The metadata is taken before the body is visited and spans the whole allocation
            // expression.
            EZJStructure structure = new EZJStructure( repository, currentScope.peek(), EZJReferableKind.ANONYMOUS, getMetaData( expression ), currentFile );
            EZJCommentList comments = structure.getComments();
            extractComments( expression, comments );
            currentScope.push( structure );
            pushStructure( structure );
            currentCommentList.push( comments );
            visit( body, null );
            // The three stacks are popped in the reverse order of their pushes, which leaves the
            // enclosing comment list, structure and scope back on top.
            currentCommentList.pop();
            popStructure();
            currentScope.pop();
            // Name, modifiers and package are set after the body visit. The name is the first
            // identifier of the instantiated type, so new Runnable() { ... } gives an anonymous
            // structure named Runnable with modifiers that have no flags set.
            structure.setModifiers( createModifiers() );
            structure.setPackage( currentPackage );
            structure.setName( coiType.getFirstTokenOfKind(JavaParserConstants.IDENTIFIER).image );
            model.getReferableList().add( structure );

            type = new EZJReference( repository, currentScope.peek(), currentFile );
            type.getNames().add( structure.getName());
            type.setContext( EZJReferenceContext.TYPE_INVOCATION );
            type.setReferable( structure );
            type.setLine( expression.getFirstToken().beginLine );
            type.setPackage( currentPackage );
            model.getExpressionList().add( type );
        }
        else
        {
            type =( EZJReference ) visit( coiType, null );
        }

        allocation.setReference( type );
        unknowns.add( type );
        model.getExpressionList().add( allocation );

        // Type arguments written on the allocation, as in new ArrayList<String>(), are added to
        // the type reference.
        ASTTypeArguments typeArguments = expression.getFirstChildOfType( ASTTypeArguments.class );

        if ( typeArguments != null )
        {
            visit( typeArguments, type.getTypeArguments() );
        }

        ASTArrayDimsAndInits dimsAndInits = expression.getFirstChildOfType( ASTArrayDimsAndInits.class );

        // new Foo[n] has dims and no arguments, so exactly one of the two branches runs; new
        // Foo(x) adds x to the type reference's arguments.
        if ( dimsAndInits != null )
        {
            visit( dimsAndInits, allocation );
        }
        else
        {
            visit( expression.getFirstChildOfType( ASTArguments.class ), type.getArguments() );
        }

        return allocation;
    }

    private <T extends SimpleNode> EZJBreakOrContinueStatement getBreakOrContinueStatement( T node, EZJStatementKind kind )
    {
        // A break or continue with a label is bound to the first label of that name in the labels
        // stack. Iterating a Stack runs from the oldest element, so the scan goes from the
        // outermost label inward. A name that is not found, or a statement without a label, leaves
        // the target unset.
        EZJBreakOrContinueStatement statement = new EZJBreakOrContinueStatement( repository, kind, currentFile );
        Token identifier = node.getFirstTokenOfKind(JavaParserConstants.IDENTIFIER);
        
        if( identifier != null )
        {
            for( EZJLabel label : labels )
            {
                if( label.getName().equals( identifier.image ))
                {
                    statement.setTarget( label );
                    break;
                }
            }
        }

        model.getStatementList().add( statement );
        statement.setMetadata( getMetaData( node ));
        return statement;
    }

    private <T extends SimpleNode> EZJStatement getReturnOrThrowStatement( T node, EZJStatementKind kind )
    {
        // The optional child is the returned or thrown expression; a plain return has no child and
        // leaves the expression unset.
        EZJReturnOrThrowStatement statement = new EZJReturnOrThrowStatement( repository, kind, currentFile );

        if( node.jjtGetNumChildren() > 0 )
        {
            EZJExpression expression =( EZJExpression )node.jjtGetChild( 0 ).jjtAccept(this, null );
            statement.setExpression( expression );
        }

        model.getStatementList().add( statement );
        statement.setMetadata( getMetaData( node ));
        return statement;
    }

    private EZJForStatement getEnhancedForStatement( ASTForStatement node )
    {
        // For for (String s : list) the first child is the type String, the token right after the
        // type's last token is the name s, and the second child is list. The loop variable is a
        // LOCAL_VARIABLE whose metadata spans the whole loop node, and it gets modifiers with no
        // flags set.
        ASTType astType =(ASTType)node.jjtGetChild( 0 );
        EZJReference type =( EZJReference ) visit( astType, null );
        String name = astType.getLastToken().next.image;
        
        EZJVariable variable = new EZJVariable(
            repository,
            type,
            EZJVariableKind.LOCAL_VARIABLE,
            name,
            getMetaData( node ),
            currentFile
        );
        
        EZJExpression expression =(EZJExpression)node.jjtGetChild( 1 ).jjtAccept(this, null );
        EZJForStatement forStatement = new EZJForStatement(
            repository,
            currentScope.peek(),
            EZJStatementKind.ENHANCED_FOR,
            currentFile
        );

        variable.setModifiers( createModifiers() );
        forStatement.getInitVariables().add( variable );
        forStatement.setExpression( expression );
        model.getReferableList().add( variable );
        model.getStatementList().add( forStatement );
        return forStatement;
    }

    private EZJForStatement getBasicForStatement( ASTForStatement node )
    {
        // Each of the three header parts is optional; for (;;) finds none of them and leaves the
        // statement with no init, condition or update.
        ASTForInit init = node.getFirstChildOfType( ASTForInit.class );
        ASTExpression astExpression = node.getFirstChildOfType( ASTExpression.class );
        ASTForUpdate update = node.getFirstChildOfType( ASTForUpdate.class );

        EZJForStatement forStatement = new EZJForStatement(
            repository,
            currentScope.peek(),
            EZJStatementKind.BASIC_FOR,
            currentFile
        );

        if ( init != null )
        {
            // The init and update visits receive the loop statement itself and fill its own lists.
            visit( init, forStatement );
        }

        if ( astExpression != null )
        {
            EZJExpression expression =( EZJExpression ) visit( astExpression, null );
            forStatement.setExpression( expression );
        }

        if ( update != null )
        {
            visit( update, forStatement );
        }

        model.getStatementList().add( forStatement );

        return forStatement;
    }

    private EZJCommentKind getCommentKind( Token token )
    {
        // Any special token that is not a single-line or multi-line comment counts as FORMAL.
        switch( token.kind ) 
        {
            case JavaParserConstants.SINGLE_LINE_COMMENT:
                return EZJCommentKind.SINGLE;
            case JavaParserConstants.MULTI_LINE_COMMENT:
                return EZJCommentKind.MULTI;
            default:
                return EZJCommentKind.FORMAL;
        }
    }

    /**
     * Walks from the node's first token through every later token up to the end of the token
     * stream, not only up to the node's last token, so comments both inside and after the node are
     * gathered. resolveComments later drops those that end below their owner's last line.
     */
    private <T extends SimpleNode> void extractComments( T node, EZJCommentList list )
    {
        EZJCommentList current = null;
        
        if ( !currentCommentList.isEmpty() )
        {
            current = currentCommentList.peek();
        }
        
        List<EZJComment> commentList = model.getCommentList();
        List<EZJMetaData> metaDataList = model.getMetaDataList();

        for( Token token = node.getFirstToken(); token != null; token = token.next )
        {
            // Comments are special tokens attached to the token that follows them, so only tokens
            // that have a specialToken carry comments.
            Token commentToken = token.specialToken;

            if( commentToken != null )
            {
                //-----------------------------------------------------------------
                // Reuse the comment from the enclosing comment list when one with
                // the same text already exists there; otherwise create a new one.
                //-----------------------------------------------------------------
                EZJComment comment = null;
                
                if ( current != null )
                {
                    // find matches on the comment text. Only the comment nearest to each token is
                    // looked up this way; the older ones in the same chain are always created
                    // anew.
                    comment = current.find( commentToken.image );
                }
                
                if ( comment == null )
                {
                    EZJMetaData metaData = new EZJMetaData( repository, currentFile );
                    metaData.setStartLine( commentToken.beginLine );
                    metaData.setStartColumn( commentToken.beginColumn );
                    metaData.setEndLine( commentToken.endLine );
                    metaData.setEndColumn( commentToken.endColumn );
    
                    comment = new EZJComment( repository, currentFile );
                    comment.setMetadata( metaData );
                    comment.set( commentToken.image );
                    comment.setCommentKind( getCommentKind( commentToken ));
                }

                addComment( comment, list, metaDataList, commentList );
                // specialToken links backward to the comment before it, so a run of three comments
                // above one token is walked from the nearest to the farthest.
                commentToken = commentToken.specialToken;

                while( commentToken != null )
                {
                    EZJMetaData metaData = new EZJMetaData( repository, currentFile );
                    metaData.setStartLine( commentToken.beginLine );
                    metaData.setStartColumn( commentToken.beginColumn );
                    metaData.setEndLine( commentToken.endLine );
                    metaData.setEndColumn( commentToken.endColumn );
                    
                    comment = new EZJComment( repository, currentFile );
                    comment.setMetadata( metaData );
                    comment.set( commentToken.image );
                    comment.setCommentKind( getCommentKind( commentToken ));

                    addComment( comment, list, metaDataList, commentList );
                    commentToken = commentToken.specialToken;
                }
            }
        }
    }

    // Registers a comment once per metadata and adds it to the partial list if missing
    private void addComment( EZJComment comment, EZJCommentList partialList, List<EZJMetaData> metaDataList, List<EZJComment> all )
    {
        // The first comment seen with a given metadata goes into the model's metadata and comment
        // lists, into partialList and into the map. A later comment whose metadata the map already
        // holds adds only the stored comment to partialList, and only when it is missing there.
        // This way a comment collected by both a class and its field appears in both owner lists
        // but only once in the model.
        EZJMetaData meta = comment.getMetadata();
        
        try 
        {
        	EZJComment exists = insertedComment.get(meta);
        	
            if( exists == null )
            {
                metaDataList.add( meta );
                all.add( comment );
                partialList.add( comment );
                insertedComment.put( meta, comment );            	
            }
            else
            {
            	if ( !partialList.get().contains( exists ))
        		{
            		partialList.add( exists );
        		}
            }
		} 
        catch (Exception e) 
		{
			// An exception here is printed and the comment walk continues with the next token.
			e.printStackTrace();
		}
    }
    
    //Public
    /**
     * getSourceFile returns the current EZJFile being built.
     * @return current build EZJFile
     */
    public EZJFile getSourceFile()
    {
        return currentFile;
    }

    /**
     * setSourceFile sets the current EZJFile being built.
     * @param sourceFile
     */
    public void setSourceFile( EZJFile sourceFile )
    {
        // Must be called before each build, because build ends with clearStates, which sets
        // currentFile back to null.
        currentFile = sourceFile;
    }

    /**
     * getEncoding returns the file encoding.
     * @return encoding
     */
    public String getEncoding()
    {
        return encoding;
    }

    /**
     * setEncoding sets the file encoding.
     * @param encoding
     */
    public void setEncoding( String encoding )
    {
        // Applied only to files that are not persistent, in visit(ASTCompilationUnit), so it must
        // be set before build.
        this.encoding = encoding;
    }

    /**
     * getGrammarDialect returns the current grammar dialect.
     * @return grammar
     */
    public GrammarDialect getGrammarDialect()
    {
        return grammar;
    }

    /**
     * setGrammarDialect sets the current grammar dialect.
     * @param grammar
     */
    public void setGrammarDialect( GrammarDialect grammar )
    {
        // Only stored; no visit method in this class reads the dialect.
        this.grammar = grammar;
    }

    /**
     * getModel returns the current EZJMemModel being built.
     * @return current build EZJMemModel
     */
    public EZJMemModel getModel()
    {
        return model;
    }

    /**
     * initialize ModelBuilder with the instance of an EZJMemModel to be built
     * (note that the model passed may be a new instance or an existing one and
     * therefore, may require updating). Note also that calling initialized is
     * mandatory before attempting to build source files.
     */
    public void initialize( EZJMemModel model )
    {
        // Binds repository and unknowns from the model as well; calling it again with another
        // model sends every later addition there.
        this.model = model;
        repository = model.getRepository();
        unknowns = model.getUnknowns();
    }

    public void resolveComments()
    {
        List<EZJReferable> allRef = model.getReferableList();
        Iterator<EZJReferable> it = allRef.iterator();
        while(it.hasNext()){
            EZJReferable r = it.next();
            EZJCommentList comments = null;
            EZJMetaData m = null;
            if(r.getReferableKind() == EZJReferableKind.FUNCTION){
                EZJFunction f = (EZJFunction)r;
                comments = f.getComments();
                m = f.getMetadata();                
            }
            else if(r.getReferableKind() == EZJReferableKind.CLASS || r.getReferableKind() == EZJReferableKind.ANONYMOUS){
                EZJStructure s = (EZJStructure)r;
                comments = s.getComments();
                m = s.getMetadata();               
                
            }
            else if(r.getReferableKind() == EZJReferableKind.VARIABLE){
                EZJVariable v = (EZJVariable)r;
                comments = v.getComments();
                m = v.getMetadata();
            }
            else{
                continue;
            }
            // Comments to drop are first gathered in aux and removed afterwards, because removing
            // them while iterating the same list would break the iteration.
            List<EZJComment> aux = new ArrayList<EZJComment>();
            if(m!= null){
            Iterator<EZJComment> iter = comments.get().iterator();
            while(iter.hasNext()){
                try{
                EZJComment c = iter.next();
                EZJMetaData metaChild = c.getMetadata();
                if(metaChild != null){
                    // Only the end lines are compared, so a trailing comment on the owner's own
                    // last line is kept.
                    if(metaChild.getEndLine() > m.getEndLine()){
                        aux.add(c);
                    }
                }
                }
                catch(Exception e)
                {
                e.printStackTrace();
            }}
            }
            Iterator<EZJComment> iter = aux.iterator();
            while(iter.hasNext()){
                EZJComment c = iter.next();
                comments.remove(c);
            }
            aux.clear();
            aux = null;
        }
    }

    /**
     * clearStates resets the per-build state of the ModelBuilder.
     */
    public void clearStates()
    {
    	// Resets everything tied to one file: the visitor, the current file, package and
    	// modifiers, the scope, structure, comment-list and label stacks, and the comment map. The
    	// model, repository, unknowns and referencesWithNoStructure are left as they are.
    	implVisitor = null;
    	
    	currentFile = null;
    	currentPackage = null;
    	currentModifiers = null;
    	
    	currentScope.clear();    	
    	currentStructure.clear();
    	currentCommentList.clear();    	
    	labels.clear();
    	
    	clearMap(insertedComment);
    }    
    
    /**
     * clearAll clears all lists created internally by the ModelBuilder and containing
     * temporary EZJSerializable instances built for a given EZJMemModel. Note that
     * calling this method will not greatly improve memory usage but it will allow
     * all temporary model programming artifacts to be garbage collected. Note also
     * that this method specifically DOES NOT clear ANY of the built model artifacts.
     */
    public void clearAll()
    {
        // Clears the same stacks and map as clearStates but keeps currentFile, currentPackage and
        // implVisitor; none of the built model content is touched.
        clearList( currentCommentList );
        clearList( currentScope );
        clearList( currentStructure );        
        clearList( labels );
        clearMap( insertedComment );
    }
        
    @SuppressWarnings("rawtypes")
    private void clearList( List list )
    {
        // Setting the parameter to null changes only the local variable; the field still refers to
        // the emptied collection, which is what later builds use.
        if( list != null )
        {
            list.clear();
            list = null;
        }
    }
    
    @SuppressWarnings("rawtypes")
    private void clearMap( Map map )
    {
        if( map != null )
        {
            map.clear();
            map = null;
        }
    }
    
    /**
     * build creates an internal EZJMemModel representing entities modeled by an
     * ASTCompilationUnit (file containing Java). Note that prior to calling this
     * method a build must be initialized (see initialize(EZJMemModel) above).
     */
    public void build( ASTCompilationUnit comUnit )
    {
        // A null unit is ignored. The finally block clears the per-file state even when the walk
        // throws, so the next build starts with empty stacks and with no source file set.
        if ( comUnit != null )
        {
            // The MetaInfoUpdateVisitor is given this builder and drives the walk from the root.
            implVisitor = new MetaInfoUpdateVisitor( this );
            try
            {
                implVisitor.visit( comUnit, null );
            }
            finally
            {
            	clearStates();
            }
        }
    }

    @Override
    public Object visit( SimpleNode node, Object data )
    {
        return null;
    }

    @Override
    public Object visit( ASTCompilationUnit node, Object data )
    {
        Token first = node.getFirstToken();
        Token last = node.getLastToken();

        // Comments and encoding are taken only for a file that is not yet persistent, so a file
        // already stored keeps what it has.
        if ( !currentFile.isPersistent() )
        {
            extractComments( node, currentFile.getComments() );
            currentFile.setEncoding( encoding );
        }
        
        // The file is added to the model on every build, then becomes the outermost scope and
        // comment list while its children are visited.
        model.addFile( currentFile );
        currentScope.push( currentFile );
        currentCommentList.push( currentFile.getComments() );
        node.acceptChildren(implVisitor, null );
        currentCommentList.pop();
        currentScope.pop();
        
        return null;
    }

    @Override
    public Object visit( ASTPackageDeclaration node, Object data )
    {
        // Walks the dotted package name and reuses an existing chain where it can: for a.b.c with
        // a package a already in the model, b and c are looked up under it and created only where
        // missing. With no root package a, every segment is created anew, each parented to the one
        // before. Either way currentPackage ends at the last segment.
        ASTName nameNode =(ASTName) node.jjtGetChild( 0 );
        List<Token> identifiers = nameNode.getTokensOfKind(JavaParserConstants.IDENTIFIER);
        Iterator<Token> root = identifiers.iterator();
        List<EZJReferable> referableList = model.getReferableList();
        EZJPackage pckg;

        Token nextToRoot = root.next();
        // Only the first segment is looked up in the model, and this next call also makes the loop
        // below start at the second segment.
        currentPackage = model.getPackageByName( nextToRoot.image );

        if ( currentPackage != null )
        {
            while( root.hasNext() )
            {
                Token identifier = root.next();
                String name = identifier.image;
                pckg = currentPackage.getPackageByName( name );

                if ( pckg == null )
                {
                    pckg = new EZJPackage( repository, name, currentPackage );
                    model.addPackage( pckg );
                    referableList.add( pckg );
                }

                currentPackage = pckg;
            }

            return null;
        }

        // Here currentPackage is null, so the first package created has a null parent and each
        // later one is parented to the previous.
        for ( Token identifier : identifiers )
        {
            pckg = new EZJPackage( repository, identifier.image, currentPackage );
            model.addPackage( pckg );
            referableList.add( pckg );
            currentPackage = pckg;
        }
        
        return null;
    }

    @Override
    public Object visit( ASTImportDeclaration node, Object data )
    {
        // The import kind comes from two token checks: import a.b.C is SINGLE_IMPORT, import a.b.*
        // is ONDEMAND_IMPORT, import static a.B.m is SINGLE_STATIC_IMPORT and import static a.B.*
        // is ONDEMAND_STATIC_IMPORT.
        boolean isStatic = node.getFirstTokenOfKind(JavaParserConstants.STATIC) != null;
        boolean isOnDemand = !node.getTokensOfKind(JavaParserConstants.STAR).isEmpty();
        StringList names = new StringList();
        // The names are the identifiers of the Name child, so the star of an on-demand import is
        // not among them.
        visit( node.getFirstChildOfType( ASTName.class ), names );
        new StringBuffer();
        names.get().iterator();
        
        EZJReference reference = new EZJReference( repository, currentScope.peek(), currentFile );
        reference.setLine( node.getLastToken().beginLine );
        reference.setNames( names.get() );
        reference.setPackage( currentPackage );      
        if ( isOnDemand )
        {
            if ( isStatic )
            {
                reference.setContext( EZJReferenceContext.ONDEMAND_STATIC_IMPORT );
            }
            else
            {
                reference.setContext( EZJReferenceContext.ONDEMAND_IMPORT );
            }
        }
        else
        {
            if ( isStatic )
            {
                reference.setContext( EZJReferenceContext.SINGLE_STATIC_IMPORT );
            }
            else
            {
                reference.setContext( EZJReferenceContext.SINGLE_IMPORT );
            }
        }

        reference.setMetadata( getMetaData( node ));
        // The import is recorded both on the file and in unknowns, since its target is not bound
        // here.
        currentFile.getImports().add( reference );
        unknowns.add( reference );
        model.getExpressionList().add( reference );
        return null;
    }

    // Annotation support
    @Override
    public Object visit( ASTModifiers node, Object data )
    {
        // Builds modifiers from the parser's bit set and adds each annotation child in source
        // order; the returned object is passed as data to the declaration that follows.
        EZJModifiers modifiers = getModifiersFrom( node.modifiers );
        EZJAnnotationList annotations = modifiers.getAnnotations();

        List<ASTAnnotation> astAnnotations = node.getChildrenOfType( ASTAnnotation.class );
        for ( ASTAnnotation astAnnotation : astAnnotations )
        {
            annotations.add( ( EZJAnnotation ) visit( astAnnotation, null ));
        }

        return modifiers;
    }

    @Override
    public Object visit( ASTTypeDeclaration node, Object data)
    {
        // A node without children produces nothing. Otherwise child 0 is the modifiers and child 1
        // the declaration, which receives them as data; the resulting structure is listed under
        // the current package when there is one and always added to the model.
        if ( node.jjtGetNumChildren() != 0 )
        {
            EZJModifiers modifiers =(EZJModifiers)node.jjtGetChild( 0 ).jjtAccept(this, null );
            EZJStructure structure =(EZJStructure)node.jjtGetChild( 1 ).jjtAccept(this, modifiers );

            if ( currentPackage != null )
            {
                currentPackage.getStructures().add( structure );
            }

            model.addStructure( structure );
        }

        return null;
    }

    @Override
    public Object visit( ASTClassOrInterfaceDeclaration node, Object data)
    {
        Token token = node.getFirstToken();
        // The first token tells an interface from a class, so an annotation type or enum must not
        // reach this method.
        EZJReferableKind kind = JavaParserConstants.INTERFACE == token.kind ? EZJReferableKind.INTERFACE : EZJReferableKind.CLASS;
        EZJModifiers modifiers =(EZJModifiers) data;
        EZJStructure structure = getStructure( node, kind, modifiers );
        // The structure is created and its comments taken before anything is pushed.
        extractComments( node, structure.getComments() );

        // The extends and implements lists are visited before the structure is pushed, so their
        // references get the outer scope.
        ASTExtendsList extension = node.getFirstChildOfType( ASTExtendsList.class );

        if ( extension != null )
        {
            visit( extension, structure );
        }

        ASTImplementsList implementation = node.getFirstChildOfType( ASTImplementsList.class );

        if ( implementation != null )
        {
            visit( implementation, structure );
        }

        // From here until the pops, the structure is the scope, the enclosing structure and the
        // comment list for its type parameters and body.
        currentScope.push( structure );
        pushStructure( structure );
        currentCommentList.push( structure.getComments() );

        ASTTypeParameters parameters = node.getFirstChildOfType( ASTTypeParameters.class );

        if ( parameters != null )
        {
            visit( parameters, structure );
        }

        ASTClassOrInterfaceBody body = node.getFirstChildOfType( ASTClassOrInterfaceBody.class );

        if ( body != null )
        {
            visit( body, null );
        }

        // The pops run in the reverse order of the pushes.
        currentCommentList.pop();
        popStructure();
        currentScope.pop();
        
        return structure;
    }

    @Override
    public Object visit( ASTExtendsList node, Object data )
    {
        // Each supertype is built as a normal type use and then relabeled EXTENSION and tied to
        // this structure; an interface's extends list also comes through here.
        EZJStructure structure =(EZJStructure) data;
        EZJReferenceList extendsList = structure.getExtendsList();
        EZJReference type = null;
        List<ASTClassOrInterfaceType> coiTypes = node.getChildrenOfType( ASTClassOrInterfaceType.class );

        for ( ASTClassOrInterfaceType coiType : coiTypes )
        {
            type =( EZJReference ) visit( coiType, null );
            type.setContext( EZJReferenceContext.EXTENSION );
            type.setStructure( structure );
            extendsList.add( type );
        }
        
        return null;
    }

    @Override
    public Object visit( ASTImplementsList node, Object data )
    {
        // Each implemented interface is built as a normal type use and then relabeled
        // IMPLEMENTATION and tied to this structure; enum declarations use it too.
        EZJStructure structure =(EZJStructure) data;
        EZJReferenceList implementsList = structure.getImplementsList();
        EZJReference type = null;
        List<ASTClassOrInterfaceType> coiTypes = node.getChildrenOfType( ASTClassOrInterfaceType.class );

        for ( ASTClassOrInterfaceType coiType : coiTypes )
        {
            type =( EZJReference ) visit( coiType, null );
            type.setContext( EZJReferenceContext.IMPLEMENTATION );
            type.setStructure( structure );
            implementsList.add( type );
        }

        return null;
    }

    @Override
    public Object visit( ASTEnumDeclaration node, Object data )
    {
        // Follows the class order: implements list before the push, then the body visited inside
        // the enum's own scope, structure and comment list. The body is visited without a null
        // check, so every enum declaration must carry an EnumBody child.
        EZJModifiers modifiers =(EZJModifiers)data;
        EZJStructure structure = getStructure( node, EZJReferableKind.ENUM, modifiers );
        EZJCommentList comments = structure.getComments();
        extractComments( node, comments );

        ASTEnumBody body = node.getFirstChildOfType( ASTEnumBody.class );
        ASTImplementsList implementsList = node.getFirstChildOfType( ASTImplementsList.class );

        if ( implementsList != null )
        {
            visit( implementsList, structure );
        }

        currentScope.push( structure );
        pushStructure( structure );
        currentCommentList.push( comments );
        body.jjtAccept(this, null );
        currentCommentList.pop();
        popStructure();
        currentScope.pop();

        return structure;
    }

    private void popStructure()
    {
        currentStructure.pop();
    }

    private void pushStructure( EZJStructure structure )
    {
        if(currentStructure.isEmpty()){
            while(!referencesWithNoStructure.isEmpty()){
                    EZJReference r = referencesWithNoStructure.pop();
                    r.setStructure(structure);
            }
        }
        currentStructure.push( structure );
    }

    @Override
    public Object visit( ASTEnumBody node, Object data )
    {
        // Children are dispatched to implVisitor with null data, so each constant finds the enum
        // through peekStructure.
        node.acceptChildren(implVisitor, null );
        return null;
    }

    @Override
    public Object visit( ASTEnumConstant node, Object data )
    {
        // Each constant becomes an ENUM_CONSTANT structure, with fresh modifiers, declared by the
        // enum on top of the stack.
        EZJStructure structure = getStructure( node, EZJReferableKind.ENUM_CONSTANT, createModifiers() );
        EZJCommentList comments = structure.getComments();
        structure.setDeclaringStructure( peekStructure() );
        extractComments( node, comments );
        // The constant's comment list is pushed before its arguments are visited, while the scope
        // and structure are pushed after them, so the arguments belong to the enum's scope.
        currentCommentList.push( comments );

        ASTArguments arguments = node.getFirstChildOfType( ASTArguments.class );

        if ( arguments != null )
        {
            visit( arguments, structure.getArguments() );
        }

        currentScope.push( structure );
        pushStructure( structure );

        ASTClassOrInterfaceBody body = node.getFirstChildOfType( ASTClassOrInterfaceBody.class );

        if ( body != null )
        {
            // A constant body is visited with the constant as scope and enclosing structure.
            visit( body, null );
        }

        currentCommentList.pop();
        popStructure();
        currentScope.pop();

        return null;
    }

    @Override
    public Object visit( ASTTypeParameters node, Object data )
    {
        // data is the generic owner, a structure or a function, and is passed unchanged to each
        // type parameter.
        node.acceptChildren(implVisitor, data );
        return null;
    }

    @Override
    public Object visit( ASTTypeParameter node, Object data )
    {
        EZJGeneric generic =(EZJGeneric) data;
        // The first token is the variable name: for T extends Number the variable is T, and the
        // bound Number is added by visit(ASTTypeBound) through the children visit.
        EZJTypeVariable typeVariable = new EZJTypeVariable( repository, node.getFirstToken().image, currentFile );
        node.acceptChildren(implVisitor, typeVariable );
        generic.getTypeParameters().add( typeVariable );
        model.getReferableList().add( typeVariable );
        return null;
    }

    @Override
    public Object visit( ASTTypeBound node, Object data )
    {
        // Every class type in the bound is added, so T extends A & B gets two TYPE_BOUND
        // references in order.
        EZJTypeVariable typeVariable =(EZJTypeVariable) data;
        EZJReferenceList boundList = typeVariable.getBounds();
        List<ASTClassOrInterfaceType> coiTypes = node.getChildrenOfType( ASTClassOrInterfaceType.class );

        for ( ASTClassOrInterfaceType coiType : coiTypes )
        {
            EZJReference type =( EZJReference )visit( coiType, null );
            type.setContext( EZJReferenceContext.TYPE_BOUND );
            boundList.add( type );
        }

        return null;
    }

    @Override
    public Object visit( ASTClassOrInterfaceBody node, Object data )
    {
        node.acceptChildren(implVisitor, null );
        return null;
    }

    @Override
    public Object visit( ASTClassOrInterfaceBodyDeclaration node, Object data )
    {
        // Members are visited only inside a structure; the assert documents that and fires only
        // when assertions are enabled.
        assert !isStructureStackEmpty();

        if ( node.jjtGetNumChildren() > 0 )
        {
            // Child 0 is visited first; a non-null result is taken as the modifiers of the
            // declaration in child 1. A child 0 whose visit returns null, such as an initializer,
            // is the whole member and nothing else is visited.
            Object object = node.jjtGetChild( 0 ).jjtAccept(this, null );

            if( object != null )
            {
                EZJModifiers modifiers =(EZJModifiers) object;

                //---------------------------------------------
                // Check if needs to visit a structure
                //---------------------------------------------
                Node declaration = node.jjtGetChild( 1 );
                // Nested classes and enums also get the enclosing structure as their declaring
                // structure and are added to the model; methods, fields and constructors receive
                // only the modifiers.
                if (  !( declaration instanceof ASTClassOrInterfaceDeclaration ) &&
                      !( declaration instanceof ASTEnumDeclaration ))
                {
                    // Not a structure - not our concern!
                	declaration.jjtAccept( this, modifiers );
                }
                else
                {
                    // This is a structure!
                    EZJStructure structure =( EZJStructure ) declaration.jjtAccept( this, modifiers );                
                    structure.setDeclaringStructure( peekStructure() );
                	model.addStructure( structure );
                }
            }
        }

        return null;
    }

    @Override
    public Object visit( ASTFieldDeclaration node, Object data )
    {
        // Makes one EZJVariable per declarator, so int a, b[]; gives a of type int and b of type
        // int[] through visit(ASTVariableDeclaratorId). The type is visited anew for each
        // declarator, giving each field its own reference object, while all fields share the one
        // modifiers object.
        EZJModifiers modifiers =(EZJModifiers)data;
        EZJStructure structure = peekStructure();
        EZJVariableList fields = structure.getFields();
        List<EZJReferable> referableList = model.getReferableList();
        EZJVariable field = null;
        ASTType astType = node.getFirstChildOfType( ASTType.class );
        List<ASTVariableDeclarator> declarators = node.getChildrenOfType( ASTVariableDeclarator.class );


        for ( ASTVariableDeclarator declarator : declarators )
        {
            field = new EZJVariable(
                repository,
                ( EZJReference ) visit( astType, null ),
                EZJVariableKind.FIELD, "",
                getMetaData( declarator ),
                currentFile
            );

            field.setModifiers( modifiers );
            // Comments are extracted from the whole declaration for each field, so int a, b; gives
            // both fields the same comments.
            extractComments( node, field.getComments() );

            // The field's comment list is on top while the declarator and its initializer are
            // visited.
            currentCommentList.push( field.getComments() );
            visit( declarator, field );
            currentCommentList.pop();
            fields.add( field );
            referableList.add( field );
        }

        return null;
    }

    @Override
    public Object visit( ASTVariableDeclarator node, Object data )
    {
        EZJVariable variable =(EZJVariable) data;
        ASTVariableDeclaratorId declaratorId = ( ASTVariableDeclaratorId ) node.jjtGetChild( 0 );
        ASTVariableInitializer astInitializer = node.getFirstChildOfType( ASTVariableInitializer.class );

        // The name and extra dimensions are set before the optional initializer is visited.
        visit( declaratorId, variable );
        
        if ( astInitializer != null )
        {
            EZJExpression varInitializer = ( EZJExpression ) astInitializer.jjtAccept(this, null );
            variable.setInitializer( varInitializer );
        }
        
        return null;
    }

    @Override
    public Object visit( ASTVariableDeclaratorId node, Object data )
    {
        // Brackets after the name add to the type's dimension: for int[] a[] the type starts at 1
        // and becomes 2.
        int dimensions = node.getTokensOfKind(JavaParserConstants.LBRACKET).size();
        EZJVariable variable =(EZJVariable) data;
        int typeDim = variable.getType().getDimension();
        variable.setName( node.getFirstToken().image );
        variable.getType().setDimension( typeDim + dimensions );
        return null;
    }

    @Override
    public Object visit( ASTVariableInitializer node, Object data )
    {
        // Passes data through to the expression or array initializer inside.
        return node.jjtGetChild( 0 ).jjtAccept(this, data );
    }

    @Override
    public Object visit( ASTArrayInitializer node, Object data )
    {
        // Each element is visited in order, so {{1, 2}, {3}} gives an initializer holding two
        // initializers.
        List<ASTVariableInitializer> initializers = node.getChildrenOfType( ASTVariableInitializer.class );
        EZJArrayInitializer arrayInitializer = new EZJArrayInitializer( repository, currentFile );

        for ( ASTVariableInitializer initializer : initializers )
        {
            arrayInitializer.add(( EZJExpression )visit( initializer, data ));
        }

        model.getExpressionList().add( arrayInitializer );
        return arrayInitializer;
    }

    @Override
    public Object visit( ASTMethodDeclaration node, Object data )
    {
        EZJModifiers modifiers =(EZJModifiers)data;
        // Builds a METHOD function owned by the current structure, which then serves as the scope
        // and comment list for the rest of the declaration.
        EZJFunction method = new EZJFunction( repository, peekStructure(), EZJFunctionKind.METHOD, getMetaData( node ), currentFile );
        method.setModifiers( modifiers );
        extractComments( node, method.getComments() );
        currentScope.push( method );
        currentCommentList.push( method.getComments() );
        model.getReferableList().add( method );

        // The return type is visited with the method already as scope, before the declarator names
        // it.
        EZJReference returnType =(EZJReference)visit( node.getFirstChildOfType( ASTResultType.class ), null );
        method.setReturnType( returnType );
        ASTMethodDeclarator declarator = node.getFirstChildOfType( ASTMethodDeclarator.class );
        visit( declarator, method );

        ASTTypeParameters parameters = node.getFirstChildOfType( ASTTypeParameters.class );

        if ( parameters != null )
        {
            visit( parameters, method );
        }

        ASTNameList nameList = node.getFirstChildOfType( ASTNameList.class );

        if ( nameList != null )
        {
            visit( nameList, method );
        }

        ASTBlock block =  node.getFirstChildOfType( ASTBlock.class );

        // An abstract or interface method has no block, so its body stays unset.
        if ( block != null )
        {
            EZJBlock functionBlock = new EZJBlock( repository, currentScope.peek(), EZJBlockKind.FUNCTION, currentFile );
            currentScope.push( functionBlock );
            
            // An exception while visiting the body is logged and the method keeps the partly
            // filled block; if it propagated, the scope and comment-list pops below would be
            // skipped.
            try
            {
                visit( block, functionBlock );
            }
            catch( Exception e )
            {
                LOGGER.error( new StringBuilder( "error visiting functionBlock" ).append( functionBlock ).toString(), e );
            }
            
            currentScope.pop();
            method.setBody( functionBlock );
            model.getStatementList().add( functionBlock );
        }

        // Pops the method scope and comment list pushed at the start, whether or not there was a
        // body.
        currentScope.pop();
        currentCommentList.pop();

        return null;
    }

    @Override
    public Object visit( ASTMethodDeclarator node, Object data )
    {
        EZJFunction method =(EZJFunction) data;
        ASTFormalParameters parameters = node.getFirstChildOfType( ASTFormalParameters.class );
        // Brackets after the parameter list count as extra returned dimensions: for int
        // foo(String[] a)[] the declarator holds two brackets and the parameters one, giving 1.
        int dimensions = getArrayDimension( node ) - getArrayDimension( parameters );

        visit( parameters, data );
        method.setName( node.getFirstToken().image );
        method.setReturnedArrayDimensions( dimensions );
        
        return null;
    }

    @Override
    public Object visit( ASTFormalParameters node, Object data )
    {
        EZJFunction function = ( EZJFunction )data;
        EZJVariableList formalParameters = function.getFormalParameters();
        // Each parameter is appended to the function's formal parameters in source order.
        List<ASTFormalParameter> parameters = node.getChildrenOfType( ASTFormalParameter.class );
        
        for ( ASTFormalParameter parameter : parameters )
        {
            formalParameters.add( ( EZJVariable ) visit( parameter, null ));
        }
        
        return null;
    }

    @Override
    public Object visit( ASTFormalParameter node, Object data )
    {
        // final and ... are found by token presence in the parameter's range; the fresh modifiers
        // carry only the final flag.
        boolean isFinal = node.getFirstTokenOfKind(JavaParserConstants.FINAL) != null;
        boolean isVarArg = node.getFirstTokenOfKind(JavaParserConstants.ELLIPSIS) != null;
        // data is the owning function here and is passed on to the type visit.
        EZJReference type = ( EZJReference ) visit( node.getFirstChildOfType( ASTType.class ), data );
        EZJVariable parameter = new EZJVariable( repository, type, EZJVariableKind.FORMAL_PARAMETER, "", getMetaData( node ), currentFile );
        EZJModifiers modifiers = createModifiers();
        modifiers.setFinal( isFinal );
        parameter.setModifiers( modifiers );
        parameter.setVarArg( isVarArg );
        model.getReferableList().add( parameter );
        ASTVariableDeclaratorId declaratorId = node.getFirstChildOfType( ASTVariableDeclaratorId.class );
        // The declarator id sets the name and adds any brackets after the name to the type's
        // dimension.
        visit( declaratorId, parameter );
        return parameter;
    }

    @Override
    public Object visit( ASTConstructorDeclaration node, Object data )
    {
        // A constructor is visited only inside a structure; the assert documents that and fires
        // only when assertions are enabled.
        assert !isStructureStackEmpty();

        EZJModifiers modifiers =(EZJModifiers)data;

        EZJFunction constructor = new EZJFunction(
            repository,
            peekStructure(),
            EZJFunctionKind.CONSTRUCTOR,
            getMetaData( node ),
            currentFile
        );

        EZJCommentList comments = constructor.getComments();
        constructor.setModifiers( modifiers );
        extractComments( node, comments );
        currentScope.push( constructor );
        currentCommentList.push( comments );
        model.getReferableList().add( constructor );

        // Type parameters, formal parameters and the throws list are visited with the constructor
        // as scope.
        ASTTypeParameters typeParameters = node.getFirstChildOfType( ASTTypeParameters.class );
        if ( typeParameters != null )
        {
            visit( typeParameters, constructor );
        }

        ASTFormalParameters formalParameters = node.getFirstChildOfType( ASTFormalParameters.class );
        visit( formalParameters, constructor );

        ASTNameList nameList = node.getFirstChildOfType( ASTNameList.class );

        if ( nameList != null )
        {
            visit( nameList, constructor );
        }

        ASTConstructorMainBlock block = node.getFirstChildOfType( ASTConstructorMainBlock.class );
        visit( block, constructor );
        currentScope.pop();
        currentCommentList.pop();
        // The name is set only after the body, from the first token, or with type parameters from
        // the token following them: for <T> Foo(T t) the name is Foo.
        constructor.setName( typeParameters != null ?
            typeParameters.getLastToken().next.image :
            node.getFirstToken().image
        );

        return null;
    }

    @Override
    public Object visit( ASTConstructorMainBlock node, Object data )
    {
        EZJFunction function = ( EZJFunction )data;
        // The body block is pushed as scope, and its children, including an explicit this(...) or
        // super(...) call, get the block as data.
        EZJBlock block = new EZJBlock( repository, currentScope.peek(), EZJBlockKind.FUNCTION, currentFile );
        currentScope.push( block );
        node.acceptChildren(implVisitor, block );
        currentScope.pop();
        function.setBody( block );
        model.getStatementList().add( block );
        return null;
    }

    @Override
    public Object visit( ASTExplicitConstructorInvocation node, Object data )
    {
        EZJBlock block =( EZJBlock ) data;
        int numChildren = node.jjtGetNumChildren();
        EZJStructure structure = peekStructure();
        // this(...) or super(...) becomes a THIS or SUPER reference named after the current
        // structure and bound to it.
        EZJReferenceContext context = JavaParserConstants.THIS == node.getFirstToken().kind ? EZJReferenceContext.THIS :
            EZJReferenceContext.SUPER;

        EZJReference invocation = new EZJReference( repository, currentScope.peek(), currentFile );
        invocation.getNames().add( structure.getName());
        invocation.setContext( context );
        invocation.setReferable( structure );
        invocation.setStructure( structure );
        invocation.setLine( node.getFirstToken().beginLine );
        invocation.setPackage( currentPackage );
        invocation.setMetadata( getMetaData( node ));
        model.getExpressionList().add( invocation );

        // The arguments fill the invocation's own argument list.
        visit( node.getFirstChildOfType( ASTArguments.class ), invocation.getArguments() );

        // With more than one child, the extra primary expression is the qualifier written before
        // super and becomes the invocation's receiver.
        if ( 1 < numChildren )
        {
            invocation.setReceiver(( EZJExpression ) visit( node.getFirstChildOfType( ASTPrimaryExpression.class ), data ));
        }

        // The call is wrapped in an expression statement and added to the enclosing constructor
        // block's statements.
        EZJExpressionStatement statement = new EZJExpressionStatement( repository, currentFile);
        statement.setExpression( invocation );
        block.getLocalStatements().add( statement );
        model.getStatementList().add( statement );
        statement.setMetadata( getMetaData( node ));

        return null;
    }

    @Override
    public Object visit( ASTInitializer node, Object data )
    {
        EZJStructure structure = peekStructure();
        // The first token decides: static { } becomes a STATIC_INITIALIZER block of the current
        // structure and { } an INSTANCE_INITIALIZER block.
        boolean isStatic = JavaParserConstants.STATIC == node.getFirstToken().kind;

        EZJBlock block = new EZJBlock(
            repository,
            currentScope.peek(),
            isStatic ?
                EZJBlockKind.STATIC_INITIALIZER :
                EZJBlockKind.INSTANCE_INITIALIZER,
            currentFile
        );

        currentScope.push( block );
        node.acceptChildren(implVisitor, block );
        currentScope.pop();
        
        if ( isStatic )
        {
            structure.addStaticInitializer( block );
        }
        else
        {
            structure.addInstanceInitializer( block );
        }

        model.getStatementList().add( block );
        return null;
    }

    @Override
    public Object visit( ASTType node, Object data )
    {
        return node.jjtGetChild( 0 ).jjtAccept(this, data );
    }

    @Override
    public Object visit( ASTReferenceType node, Object data )
    {
        // The dimension is set to the number of brackets in the whole reference type, so
        // String[][] gives 2 and replaces any earlier value.
        EZJReference type =( EZJReference ) node.jjtGetChild( 0 ).jjtAccept(this, data );
        type.setDimension( getArrayDimension( node ));
        return type;
    }

    @Override
    public Object visit( ASTClassOrInterfaceType node, Object data )
    {
        // Walks the tokens from first to last, collecting identifiers. Each '<' turns the names so
        // far into a reference, attaches the next TypeArguments child and skips to its end; names
        // after that start a new reference whose receiver is the previous one. Map<K, V> yields
        // one reference Map with two type arguments, and Outer<A>.Inner yields Inner with receiver
        // Outer<A>.
        List<ASTTypeArguments> argumentList = node.getChildrenOfType( ASTTypeArguments.class );
        int listCnt = 0;
        List<String> names = new java.util.ArrayList<String>();
        EZJReference type = null;
        Token token = node.getFirstToken();
        Token last = node.getLastToken();
        int line = token.beginLine;

        while( true )
        {
            if( JavaParserConstants.IDENTIFIER == token.kind )
            {
                names.add( token.image );
            }

            if( last == token )
            {
                // When no names follow the last '<', the reference made there is returned, as for
                // Map<K, V>.
                if( !names.isEmpty())
                {
                    type = constructUnknownType( names, type, line );
                }

                type.setMetadata( getMetaData( node ));
                return type;
            }

            token = token.next;

            if ( JavaParserConstants.LT == token.kind )
            {
                type = constructUnknownType(names, type, line );
                type.setMetadata( getMetaData( node ));
                // listCnt pairs each '<' with the next TypeArguments child in order.
                ASTTypeArguments typeArguments = argumentList.get(listCnt );
                visit( typeArguments, type.getTypeArguments() );
                names.clear();
                listCnt++;
                // Jumping to the closing token of the arguments keeps identifiers inside them out
                // of names.
                token = typeArguments.getLastToken();
            }
        }
    }

    @Override
    public Object visit( ASTTypeArguments node, Object data )
    {
        // data is the list to fill, such as a reference's type arguments.
        EZJReferenceList typeArguments =(EZJReferenceList)data;
        List<ASTTypeArgument> arguments = node.getChildrenOfType( ASTTypeArgument.class );

        for ( ASTTypeArgument argument : arguments )
        {
            typeArguments.add(( EZJReference ) visit( argument, null ));
        }
        
        return null;
    }

    @Override
    public Object visit( ASTTypeArgument node, Object data )
    {
        // A plain argument returns its type. A leading ? creates a wildcard: ? extends T sets T as
        // upper bound, ? super T as lower bound, and a bare ? sets neither. The wildcard is
        // returned wrapped in a TYPE_INVOCATION reference named ? that points at it; peekStructure
        // requires an open structure here.
        EZJReference type =
            node.jjtGetNumChildren() > 0 ? ( EZJReference ) node.jjtGetChild( 0 ).jjtAccept(this, null ) : null;

        if ( JavaParserConstants.HOOK == node.getFirstToken().kind )
        {
            EZJWildcard wildcard = new EZJWildcard( repository, currentFile );

            if ( type != null )
            {
                if ( JavaParserConstants.EXTENDS == node.getFirstToken().next.kind )
                {
                    wildcard.setUpperBound( type );
                }
                else
                {
                    wildcard.setLowerBound( type );
                }

                // The bound is relabeled TYPE_BOUND after being built as a normal type use.
                type.setContext( EZJReferenceContext.TYPE_BOUND );
            }

            EZJReference reference = new EZJReference( repository, currentScope.peek(), currentFile );
            reference.getNames().add( "?" ); //$NON-NLS-1$
            reference.setContext( EZJReferenceContext.TYPE_INVOCATION );
            reference.setReferable( wildcard );
            reference.setLine( node.getFirstToken().beginLine );
            reference.setStructure( peekStructure() );
            reference.setPackage( currentPackage );
            reference.setMetadata( getMetaData( node ));
            model.getReferableList().add( wildcard );
            model.getExpressionList().add( reference );
            return reference;
        }

        return type;
    }

    @Override
    public Object visit( ASTWildcardBounds node, Object data )
    {
        return node.jjtGetChild( 0 ).jjtAccept(this, null );
    }

    @Override
    public Object visit( ASTPrimitiveType node, Object data )
    {
        // Primitive types go to unknowns like class types.
        EZJReference primitive = new EZJReference( repository, currentScope.peek(), currentFile );
        primitive.setLine( node.getFirstToken().beginLine );
        primitive.getNames().add( node.getFirstToken().image );
        primitive.setContext( EZJReferenceContext.TYPE_INVOCATION );
        primitive.setPackage( currentPackage );
        primitive.setStructure( peekStructure() );
        primitive.setMetadata( getMetaData( node ));
        unknowns.add( primitive );
        model.getExpressionList().add( primitive );
        return primitive;
    }

    @Override
    public Object visit( ASTResultType node, Object data )
    {
        // void becomes a reference named void that is not added to unknowns; any other result type
        // is handed to the type it wraps.
        if ( JavaParserConstants.VOID == node.getFirstToken().kind )
        {
            EZJReference type = new EZJReference( repository, currentScope.peek(), currentFile );
            type.setLine( node.getFirstToken().beginLine );
            type.getNames().add( "void" ); //$NON-NLS-1$
            type.setContext( EZJReferenceContext.TYPE_INVOCATION );
            type.setPackage( currentPackage );
            type.setStructure( peekStructure() );
            type.setMetadata( getMetaData( node ));
            model.getExpressionList().add( type );
            return type;
        }

        return node.jjtGetChild( 0 ).jjtAccept(this, data );
    }

    @Override
    public Object visit( ASTName node, Object data )
    {
        // Appends each identifier of the dotted name to the StringList passed as data, so
        // java.util.List adds three entries; callers must pass a StringList.
        StringList names = (StringList)data;
        List<Token> identifiers = node.getTokensOfKind(JavaParserConstants.IDENTIFIER);

        for ( Token identifier : identifiers )
        {
            names.add( identifier.image );
        }
        
        return null;
    }

    @Override
    public Object visit( ASTNameList node, Object data )
    {
        // Each name in the throws clause becomes an exception type reference on the function
        // passed as data; the StringList is reused for each name and cleared after each.
        EZJReferenceList exceptions =(( EZJFunction )data ).getExceptions();
        List<ASTName> names = node.getChildrenOfType( ASTName.class );
        StringList list = new StringList();
        EZJReference type = null;

        for ( ASTName name : names )
        {
            visit( name, list );
            type = constructUnknownType( list.get(), null, name.getFirstToken().beginLine );
            type.setMetadata( getMetaData( name ));
            exceptions.add( type );
            list.clear();
        }

        return null;
    }

    @Override
    public Object visit( ASTExpression node, Object data )
    {
        // An assignment has three children, the target, the operator and the value: x += 2 gives a
        // binary ADD_ASSIGN with left x and right 2. With one child, that child's expression is
        // returned as it is.
        EZJExpression left =(EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null );

        if ( 1 < node.jjtGetNumChildren() )
        {
            EZJBinaryOperator operator =( EZJBinaryOperator) node.jjtGetChild( 1 ).jjtAccept(this, null );
            EZJExpression right =(EZJExpression)node.jjtGetChild( 2 ).jjtAccept(this, null );
            EZJBinaryExpression assignment = new EZJBinaryExpression( repository, currentFile );
            assignment.setOperator( operator );
            assignment.setLeft( left );
            assignment.setRight( right );
            assignment.setMetadata( getMetaData( node ));
            model.getExpressionList().add( assignment );
            return assignment;
        }

        return left;
    }

    @Override
    public Object visit( ASTAssignmentOperator node, Object data )
    {
        // The operator is the node's first token.
        return getBinaryOperator( node.getFirstToken() );
    }

    @Override
    public Object visit( ASTConditionalExpression node, Object data )
    {
        // a ? b : c gives condition a, true result b and false result c; with one child the inner
        // expression passes through.
        EZJExpression condition =(EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null );

        if ( 1 < node.jjtGetNumChildren() )
        {
            EZJExpression trueResult =(EZJExpression)node.jjtGetChild( 1 ).jjtAccept(this, null );
            EZJExpression falseResult =(EZJExpression)node.jjtGetChild( 2 ).jjtAccept(this, null );
            EZJConditionalExpression condExpression = new EZJConditionalExpression( repository, currentFile );
            condExpression.setCondition( condition );
            condExpression.setTrueResult( trueResult );
            condExpression.setFalseResult( falseResult );
            model.getExpressionList().add( condExpression );
            return condExpression;
        }

        return condition;
    }

    @Override
    public Object visit( ASTConditionalOrExpression node, Object data )
    {
        // Conditional or and and, and the bitwise |, ^ and & levels, each have a single operator,
        // so the fixed-operator fold is used for all five.
        return getBinaryExpression( ASTConditionalAndExpression.class, node, EZJBinaryOperator.OR );
    }

    @Override
    public Object visit( ASTConditionalAndExpression node, Object data )
    {
        return getBinaryExpression( ASTInclusiveOrExpression.class, node, EZJBinaryOperator.AND );
    }

    @Override
    public Object visit( ASTInclusiveOrExpression node, Object data )
    {
        return getBinaryExpression( ASTExclusiveOrExpression.class, node, EZJBinaryOperator.LOGICAL_OR );
    }

    @Override
    public Object visit( ASTExclusiveOrExpression node, Object data )
    {
        return getBinaryExpression( ASTAndExpression.class, node, EZJBinaryOperator.XOR );
    }

    @Override
    public Object visit( ASTAndExpression node, Object data )
    {
        return getBinaryExpression( ASTEqualityExpression.class, node, EZJBinaryOperator.LOGICAL_AND );
    }

    @Override
    public Object visit( ASTEqualityExpression node, Object data )
    {
        // == and != can be mixed in one chain, so the operator is read from the token between each
        // pair of operands.
        return getBinaryExpression( ASTInstanceOfExpression.class, node );
    }

    @Override
    public Object visit( ASTInstanceOfExpression node, Object data )
    {
        // x instanceof T has two children, the operand and the type; with one child the operand
        // passes through.
        if ( 1 < node.jjtGetNumChildren() )
        {
            EZJInstanceOfExpression iofExpression = new EZJInstanceOfExpression( repository, currentFile );
            iofExpression.setExpression(( EZJExpression )node.jjtGetChild( 0 ).jjtAccept( this, data ));
            iofExpression.setInstanceType(( EZJReference ) node.jjtGetChild( 1 ).jjtAccept( this, data ));
            model.getExpressionList().add( iofExpression );
            return iofExpression;
        }

        return node.jjtGetChild( 0 ).jjtAccept( this, data );
    }

    @Override
    public Object visit( ASTRelationalExpression node, Object data )
    {
        // <, >, <= and >= can be mixed, so operators are read per token.
        return getBinaryExpression( ASTShiftExpression.class, node );
    }

    @Override
    public Object visit( ASTShiftExpression node, Object data )
    {
        // Each shift operator is identified from GT tokens. If the token after the left operand is
        // GT and the token two further on is also GT, the shift is unsigned: a >>> b gives
        // UNSIGNED_RIGHT_SHIFT, a >> b gives RIGHT_SHIFT, and anything else is LEFT_SHIFT.
        List<EZJExpression> expressionList = model.getExpressionList();
        List<ASTAdditiveExpression> addExpressions = node.getChildrenOfType( ASTAdditiveExpression.class );
        Iterator<ASTAdditiveExpression> iterator = addExpressions.iterator();
        ASTAdditiveExpression expression = iterator.next();
        EZJExpression left = ( EZJExpression ) visit( expression, null );
        EZJExpression right = null;
        EZJBinaryExpression binary = null;
        EZJBinaryOperator operator = null;
        Token token = null;

        while( iterator.hasNext())
        {
            binary = new EZJBinaryExpression( repository, currentFile );
            token = expression.getLastToken().next;
            operator = JavaParserConstants.GT == token.kind  ?
                ( JavaParserConstants.GT == token.next.next.kind ? EZJBinaryOperator.UNSIGNED_RIGHT_SHIFT : EZJBinaryOperator.RIGHT_SHIFT ) :
                EZJBinaryOperator.LEFT_SHIFT;
            expression = iterator.next();
            right = (EZJExpression)visit( expression, null );
            binary.setOperator( operator );
            binary.setLeft( left );
            binary.setRight( right );
            // Unlike the other folds, every binary node here gets the metadata of the whole shift
            // expression.
            binary.setMetadata( getMetaData( node ));
            expressionList.add( binary );
            left = binary;
        }

        return left;
    }

    @Override
    public Object visit( ASTAdditiveExpression node, Object data )
    {
        // + and - can be mixed, so operators are read per token; PLUS falls to ADD in
        // getBinaryOperator.
        return getBinaryExpression( ASTMultiplicativeExpression.class, node );
    }

    @Override
    public Object visit( ASTMultiplicativeExpression node, Object data )
    {
        // *, / and % can be mixed, so operators are read per token.
        return getBinaryExpression( ASTUnaryExpression.class, node );
    }

    @Override
    public Object visit( ASTUnaryExpression node, Object data )
    {
        // A nested unary child means a leading + or -, as in -x; otherwise the single child is
        // visited as it is.
        Node child = node.jjtGetChild( 0 );
        return ( child instanceof ASTUnaryExpression ) ?
            getPrefixExpression( node ) :
            child.jjtAccept(this, null );
    }

    @Override
    public Object visit( ASTPreIncrementExpression node, Object data )
    {
        return getPrefixExpression( node );
    }

    @Override
    public Object visit( ASTPreDecrementExpression node, Object data )
    {
        return getPrefixExpression( node );
    }

    @Override
    public Object visit( ASTUnaryExpressionNotPlusMinus node, Object data )
    {
        // Same shape for ~x and !x: a nested unary child means a prefix operator.
        Node child = node.jjtGetChild( 0 );
        return( child instanceof ASTUnaryExpression ) ?
            getPrefixExpression( node ) :
            child.jjtAccept(this, null );
    }

    @Override
    public Object visit( ASTCastLookahead node, Object data )
    {
        return null;
    }

    @Override
    public Object visit( ASTPostfixExpression node, Object data )
    {
        // The token right after the node's range tells x++ from x--; with neither, the child
        // passes through.
        Token token = node.getLastToken().next;
        Node child = node.jjtGetChild( 0 );

        if ( JavaParserConstants.INCR == token.kind || JavaParserConstants.DECR == token.kind )
        {
            EZJExpression expression =(EZJExpression)child.jjtAccept(this, null );
            EZJUnaryOperator operator = getPrefixOperator( token );
            EZJUnaryExpression unary = new EZJUnaryExpression( repository, currentFile );

            operator = EZJUnaryOperator.PRE_INCREMENT == operator ?
                EZJUnaryOperator.POST_INCREMENT :
                EZJUnaryOperator.POST_DECREMENT;

            unary.setOperator( operator );
            unary.setExpression( expression );
            unary.setMetadata( getMetaData( node ));
            model.getExpressionList().add( unary );
            return unary;
        }

        return child.jjtAccept(this, null );
    }

    @Override
    public Object visit( ASTCastExpression node, Object data )
    {
        // (T) e: child 0 is the target type and child 1 the operand.
        EZJReference type =( EZJReference ) node.jjtGetChild( 0 ).jjtAccept(this, null );
        EZJExpression expression =(EZJExpression)node.jjtGetChild( 1 ).jjtAccept(this, null );
        EZJCastExpression castExpression = new EZJCastExpression( repository, currentFile );
        castExpression.setTargetType( type );
        castExpression.setExpression( expression );
        model.getExpressionList().add( castExpression );
        return castExpression;
    }

    @Override
    public Object visit( ASTPrimaryExpression node, Object data )
    {
        // Pushes all children, prefix first, so the last suffix is on top, then rebuilds from the
        // top: for a.b(c) the stack holds the prefix a.b and the arguments suffix, and the result
        // is the call b with receiver a and argument c.
        Stack<SimpleNode> expression = new Stack<SimpleNode>();
        int total = node.jjtGetNumChildren();
        int child = -1;
        SimpleNode childNode = null;

        while( total > ++child )
        {
            childNode = ( SimpleNode ) node.jjtGetChild( child );
            expression.push( childNode );
        }

        return getPrimaryExpression( expression );
    }

    @Override
    public Object visit( ASTMemberSelector node, Object data )
    {
        EZJReference invocation = new EZJReference( repository, currentScope.peek(), currentFile );
        // Handles .<T>foo: child 0 fills the call's type arguments and the last token names the
        // call.
        node.jjtGetChild( 0 ).jjtAccept(this, invocation.getTypeArguments() );
        invocation.setContext( EZJReferenceContext.FUNCTION_CALL );
        invocation.setLine( node.getFirstToken().beginLine );
        invocation.getNames().add( node.getLastToken().image );
        invocation.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
        invocation.setPackage( currentPackage );
        invocation.setMetadata( getMetaData( node ));
        unknowns.add( invocation );
        model.getExpressionList().add( invocation );
        return invocation;
    }

    @Override
    public Object visit( ASTPrimaryPrefix node, Object data )
    {
        // Literals and allocations go to their own visits; a parenthesized expression is flagged;
        // T.class becomes a reference named java.lang.Class with T as its type argument; a name
        // becomes one NAME_INVOCATION holding all its segments. Without children the prefix is
        // this or super.
        if ( node.jjtGetNumChildren() > 0 )
        {
            SimpleNode child =(SimpleNode)node.jjtGetChild( 0 );

            if ( !( child instanceof ASTLiteral ) &&
                 !( child instanceof ASTAllocationExpression ))
            {
                if ( child instanceof ASTExpression )
                {
                    EZJExpression parenthesized =( EZJExpression )child.jjtAccept(this, null );
                    parenthesized.setParenthesized( true );
                    return parenthesized;
                }
                else if ( child instanceof ASTResultType )
                {
                    EZJReference type = new EZJReference( repository, currentScope.peek(), currentFile );
                    type.setContext( EZJReferenceContext.TYPE_INVOCATION );
                    type.setLine( child.getFirstToken().beginLine );
                    type.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
                    type.setPackage( currentPackage );
                    // The result type inside T.class, which may be void, is the single type
                    // argument.
                    type.getTypeArguments().add(( EZJReference ) child.jjtAccept(this, null ));
                    type.setClass( true );
                    type.getNames().add( "java.lang.Class" ); //$NON-NLS-1$
                    type.setMetadata( getMetaData( node ));
                    unknowns.add( type );
                    model.getExpressionList().add( type );
                    return type;
                }

                StringList names = new StringList();
                child.jjtAccept(this, names );
                // A dotted name such as a.b.c stays one reference with three names; it is not
                // split into a receiver chain here.
                EZJReference accessed = new EZJReference( repository, currentScope.peek(), currentFile );
                accessed.setContext( EZJReferenceContext.NAME_INVOCATION );
                accessed.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
                accessed.setNames( names.get() );
                accessed.setLine( child.getFirstToken().beginLine );
                accessed.setPackage( currentPackage );
                accessed.setMetadata( getMetaData( node ));
                unknowns.add( accessed );
                model.getExpressionList().add( accessed );
                return accessed;
            }

            return child.jjtAccept(this, null );
        }

        return getThisOrSuperAccess( node );
    }

    @Override
    public Object visit( ASTPrimarySuffix node, Object data )
    {
        // Suffixes are read from the stack by getPrimarySuffix, so visiting one directly yields
        // nothing.
        return null;
    }

    @Override
    public Object visit( ASTLiteral node, Object data )
    {
        Token token = node.getFirstToken();
        EZJLiteralExpression literal = new EZJLiteralExpression( repository, currentFile );
        // The value is the literal's source text, so a string keeps its quotes and a hex literal
        // its 0x; the type comes from getLiteralKind and is null for null.
        literal.setType( getLiteralKind( token ));
        literal.setValue( token.image );
        literal.setMetadata( getMetaData( node ));
        model.getExpressionList().add( literal );
        return literal;
    }

    @Override
    public Object visit( ASTBooleanLiteral node, Object data )
    {
        // Boolean and null literals are read from the enclosing literal's first token instead.
        return null;
    }

    @Override
    public Object visit( ASTNullLiteral node, Object data )
    {
        return null;
    }

    @Override
    public Object visit( ASTArguments node, Object data )
    {
        // data is the target expression list, handed on to the argument list child.
        node.acceptChildren(implVisitor, data );
        return null;
    }

    @Override
    public Object visit( ASTArgumentList node, Object data )
    {
        // Each argument expression is appended in order to the list passed as data.
        EZJExpressionList argumentList =(EZJExpressionList)data;
        List<ASTExpression> arguments = node.getChildrenOfType( ASTExpression.class );

        for ( ASTExpression argument : arguments )
        {
            argumentList.add(( EZJExpression ) visit( argument, data ));
        }

        return null;
    }

    @Override
    public Object visit( ASTAllocationExpression node, Object data )
    {
        Node child = node.jjtGetChild( 0 );
        // A primitive element type, as in new int[3], takes the primitive path; everything else is
        // a class or interface allocation.
        return child instanceof ASTPrimitiveType ?
            getPrimitiveAllocation( node ) :
            getStructureAllocation( node );
    }

    @Override
    public Object visit( ASTArrayDimsAndInits node, Object data )
    {
        // new int[2][3] puts 2 and 3 into the dimension expressions, and new int[]{1, 2} has none
        // but an initializer. The parser's noOfDims sets both the allocation's dimensions and the
        // dimension of its type reference.
        EZJAllocationExpression allocation =(EZJAllocationExpression)data;
        EZJExpressionList dimExpressions = allocation.getDimExpressions();
        EZJExpression expression = null;
        List<ASTExpression> expressions = node.getChildrenOfType( ASTExpression.class );
        ASTArrayInitializer initializer = node.getFirstChildOfType( ASTArrayInitializer.class );

        for ( ASTExpression astExpression : expressions )
        {
            expression =( EZJExpression )visit( astExpression, null );
            dimExpressions.add( expression );
        }

        allocation.setDimensions( node.noOfDims );
        allocation.getReference().setDimension( node.noOfDims );

        if ( initializer != null )
        {
            EZJArrayInitializer arrayInitializer =(EZJArrayInitializer)visit( initializer, null );
            allocation.setArrayInitializer( arrayInitializer );
        }

        return null;
    }

    @Override
    public Object visit( ASTStatement node, Object data )
    {
        // Passes through to the one concrete statement child.
        return node.jjtGetChild( 0 ).jjtAccept(this, null );
    }

    @Override
    public Object visit( ASTAssertStatement node, Object data )
    {
        // assert cond : msg has two children, and the message becomes the right side.
        EZJExpression left =(EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null );
        EZJAssertStatement statement = new EZJAssertStatement( repository, currentFile );
        statement.setLeft( left );
        statement.setMetadata( getMetaData( node ));

        if ( 1 < node.jjtGetNumChildren() )
        {
            EZJExpression right =(EZJExpression)node.jjtGetChild( 1 ).jjtAccept(this, null );
            statement.setRight( right );
        }

        model.getStatementList().add( statement );
        return statement;
    }

    @Override
    public Object visit( ASTLabeledStatement node, Object data )
    {
        // The label is pushed while its statement is visited, so a break or continue naming it
        // inside finds it, and popped afterwards.
        EZJLabel label =
            new EZJLabel( repository, node.getFirstToken().image, currentFile );
        labels.push( label );

        EZJStatement statement =(EZJStatement)node.jjtGetChild( 0 ).jjtAccept(this, data );

        EZJLabeledStatement lblStatement = new EZJLabeledStatement(
            repository,
            currentScope.peek(),
            label,
            currentFile
        );

        label.setOwner( lblStatement );
        lblStatement.setStatement( statement );
        lblStatement.setMetadata( getMetaData( node ));
        labels.pop();
        model.getLabelList().add( label );
        model.getStatementList().add( lblStatement );
        return lblStatement;
    }

    @Override
    public Object visit( ASTBlock node, Object data )
    {
        EZJBlock block = null;
        // When the caller passes a block, as a method, try, catch, finally or synchronized body
        // does, the children are added to it; otherwise a new STATEMENT block is created with
        // metadata and registered.
        if (data != null)
        	block = ( EZJBlock ) data;
        else
        {
        	block = new EZJBlock( repository, currentScope.peek(), EZJBlockKind.STATEMENT, currentFile );

	        block.setMetadata( getMetaData( node ));            
	        model.getStatementList().add( block );        	
        }

        currentScope.push( block );
        node.acceptChildren(implVisitor, block );
        currentScope.pop();
        return block;
    }

    @Override
    public Object visit( ASTBlockStatement node, Object data )
    {    
    	// A local variable declaration fills the block's local variables, and a local class is
    	// marked local with fresh modifiers.
    	EZJBlock block = ( EZJBlock ) data;
        Node child = node.jjtGetChild(0);
        if ( child instanceof ASTLocalVariableDeclaration )
        {
             child.jjtAccept( this, block.getLocalVariables() );
        }
        else if ( child instanceof ASTClassOrInterfaceDeclaration )
        {
    		EZJModifiers modifiers = createModifiers();
            EZJStructure localStructure = ( EZJStructure ) child.jjtAccept( this, modifiers );
            localStructure.setLocal( true );
            block.getLocalStructures().add( localStructure );
        }
        else
        {
            EZJStatement statement = null;
            // Any other child is kept only when its visit returns a statement; other results are
            // logged as ignored.
            Object result = child.jjtAccept( this, null );
            
            if ( result instanceof EZJStatement )
            {
            	statement = ( EZJStatement ) result;
            }
            else
            {
                LOGGER.warn(new StringBuilder( "IGNORED: ").append( result.toString()).toString());
            }
            
            if ( statement != null )
            {
                block.getLocalStatements().add( statement );
            }
        }

        return null;               
    }        

    @Override
    public Object visit( ASTLocalVariableDeclaration node, Object data )
    {
        EZJVariableList variables =(EZJVariableList)data;
        EZJModifiers modifiers = createModifiers();
        List<EZJReferable> referableList = model.getReferableList();
        EZJVariable variable = null;
        ASTType astType = node.getFirstChildOfType( ASTType.class );
        List<ASTVariableDeclarator> declarators = node.getChildrenOfType( ASTVariableDeclarator.class );
        // final is taken from the declaration's first token. As with fields, each declarator gets
        // its own type reference, all share one modifiers object, and int a, b[] gives int and
        // int[].
        modifiers.setFinal( JavaParserConstants.FINAL == node.getFirstToken().kind );

        for ( ASTVariableDeclarator declarator : declarators )
        {
            variable = new EZJVariable(
                repository,
                ( EZJReference ) visit( astType, null ),
                EZJVariableKind.LOCAL_VARIABLE, "",
                getMetaData( declarator ),
                currentFile
            );

            variable.setModifiers( modifiers );
            // The whole declaration's comments are extracted for each variable.
            extractComments( node, variable.getComments() );
            currentCommentList.push( variable.getComments() );
            visit( declarator, variable );
            currentCommentList.pop();
            variables.add( variable );
            referableList.add( variable );
        }

        return null;
    }

    @Override
    public Object visit( ASTEmptyStatement node, Object data )
    {
        EZJStatement statement = new EZJEmptyStatement( repository, currentFile );
        statement.setMetadata( getMetaData( node ));
        model.getStatementList().add( statement );
        return statement;
    }

    @Override
    public Object visit( ASTStatementExpression node, Object data )
    {
        SimpleNode child =(SimpleNode)node.jjtGetChild( 0 );
        EZJExpressionStatement statement = new EZJExpressionStatement( repository, currentFile );
        // ++x and --x use getPrefixExpression; x++ and x-- are spotted by the token after the
        // child.
        boolean isUnary = child instanceof ASTPreIncrementExpression ||
                          child instanceof ASTPreDecrementExpression;
        EZJExpression expression = null;

        if ( isUnary )
        {
            expression = getPrefixExpression( child );
        }
        else
        {
            Token token = child.getLastToken().next;

            if ( JavaParserConstants.INCR == token.kind || JavaParserConstants.DECR == token.kind )
            {
                expression = getPostfixExpression( child );
            }
            else
            {
                // An assignment statement has the target, operator and value as children; the
                // operator is the token after the target and the value is child 2. Anything else,
                // such as a call, is the child's own expression.
                if ( 1 < node.jjtGetNumChildren() )
                {
                    EZJBinaryOperator operator = getBinaryOperator( child.getLastToken().next );
                    EZJExpression left =(EZJExpression)child.jjtAccept(this, null );
                    EZJExpression right =(EZJExpression)node.jjtGetChild( 2 ).jjtAccept(this, null );
                    EZJBinaryExpression assignment = new EZJBinaryExpression( repository, currentFile );
                    assignment.setOperator( operator );
                    assignment.setLeft( left );
                    assignment.setRight( right );
                    assignment.setMetadata( getMetaData( node ));
                    model.getExpressionList().add( assignment );
                    expression = assignment;
                }
                else
                {
                    expression =(EZJExpression)child.jjtAccept(this, null );
                }
            }
        }

        statement.setExpression( expression );
        statement.setMetadata( getMetaData( node ));
        model.getStatementList().add( statement );
        return statement;
    }

    @Override
    public Object visit( ASTSwitchStatement node, Object data )
    {
        EZJSwitchStatement statement = new EZJSwitchStatement( repository, currentFile );
        // Child 0 is the selector; each case block is then added in order.
        EZJExpression expression =(EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null );
        List<ASTCaseBlock> caseBlocks = node.getChildrenOfType( ASTCaseBlock.class );

        for ( ASTCaseBlock caseBlock : caseBlocks )
        {
            visit( caseBlock, statement );
        }

        statement.setExpression( expression );
        statement.setMetadata( getMetaData( node ));
        model.getStatementList().add( statement );
        return statement;
    }

    @Override
    public Object visit( ASTCaseBlock node, Object data )
    {
        EZJSwitchStatement switchStatement = ( EZJSwitchStatement ) data;
        // Each case becomes a CASE block whose children get it as data. The switch's metadata is
        // overwritten here on every case, and visit(ASTSwitchStatement) sets it again afterwards
        // for the whole switch.
        EZJBlock block = new EZJBlock( repository, currentScope.peek(), EZJBlockKind.CASE, currentFile );

        currentScope.push( block );
        node.acceptChildren(implVisitor, block );
        currentScope.pop();
        switchStatement.addCaseBlock( block );
        switchStatement.setMetadata( getMetaData( node ));
        model.getStatementList().add( block );
        return null;
    }

    @Override
    public Object visit( ASTSwitchLabel node, Object data )
    {
        EZJBlock block =( EZJBlock ) data;

        // case X: sets the label expression; a label without a child leaves it unset.
        if ( node.jjtGetNumChildren() > 0 )
        {
            block.setSwitchLabel((EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null ));
        }

        return null;
    }

    @Override
    public Object visit( ASTIfStatement node, Object data )
    {
        EZJExpression expression =(EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null );
        // thenStatement and elseStatement are fields of the parser node; the else part is null
        // when absent.
        EZJStatement thenStatement =(EZJStatement)visit( node.thenStatement, null );
        EZJStatement elseStatement = node.elseStatement != null ?(EZJStatement)visit( node.elseStatement, null ) : null;
        EZJIfStatement ifStatement = new EZJIfStatement( repository, currentFile );
        ifStatement.setMetadata( getMetaData( node ));
        ifStatement.setExpression( expression );
        ifStatement.setThen( thenStatement );
        ifStatement.setElse( elseStatement );        
        model.getStatementList().add( ifStatement );
        return ifStatement;
    }

    @Override
    public Object visit( ASTWhileStatement node, Object data )
    {
        // The condition is child 0 and the body child 1.
        EZJExpression expression =(EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null );
        EZJStatement statement =(EZJStatement)node.jjtGetChild( 1 ).jjtAccept(this, null );
        EZJDoOrWhileStatement dwStatement = new EZJDoOrWhileStatement(
            repository,
            EZJStatementKind.WHILE,
            currentFile
        );

        dwStatement.setExpression( expression );
        dwStatement.setStatement( statement );
        dwStatement.setMetadata( getMetaData( node ));
        model.getStatementList().add( dwStatement );
        return dwStatement;

    }

    @Override
    public Object visit( ASTDoStatement node, Object data )
    {
        // Reversed from while: the body is child 0 and the condition child 1.
        EZJStatement statement =(EZJStatement)node.jjtGetChild( 0 ).jjtAccept(this, null );
        EZJExpression expression =(EZJExpression)node.jjtGetChild( 1 ).jjtAccept(this, null );

        EZJDoOrWhileStatement dwStatement = new EZJDoOrWhileStatement(
            repository,
            EZJStatementKind.DO,
            currentFile
        );

        dwStatement.setStatement( statement );
        dwStatement.setExpression( expression );
        dwStatement.setMetadata( getMetaData( node ));
        model.getStatementList().add( dwStatement );
        return dwStatement;
    }

    @Override
    public Object visit( ASTForStatement node, Object data )
    {
        // The body is visited before the header parts; a Type as child 0 marks the enhanced form.
        Node child = node.jjtGetChild( 0 );
        ASTStatement astStatement = node.getFirstChildOfType( ASTStatement.class );
        EZJStatement statement =(EZJStatement)visit( astStatement, null );
        EZJForStatement forStatement = child instanceof ASTType ?
            getEnhancedForStatement( node ) :
            getBasicForStatement( node );

        forStatement.setStatement(statement );
        forStatement.setMetadata( getMetaData( node ));
        return forStatement;
    }

    @Override
    public Object visit( ASTForInit node, Object data )
    {
        EZJForStatement forStatement =(EZJForStatement)data;
        Node child = node.jjtGetChild( 0 );

        // for (int i = 0; ...) adds to the init variables, while for (i = 0, j = 1; ...) adds
        // statement expressions to the init expressions.
        if ( child instanceof ASTLocalVariableDeclaration )
        {
            child.jjtAccept(this, forStatement.getInitVariables() );
        }
        else
        {
            child.jjtAccept(this, forStatement.getInitExpressions() );
        }

        return null;
    }

    @Override
    public Object visit( ASTStatementExpressionList node, Object data )
    {
        EZJStatementList expressionList =(EZJStatementList)data;
        EZJStatement statement = null;
        List<ASTStatementExpression> expressions = node.getChildrenOfType( ASTStatementExpression.class );

        for ( ASTStatementExpression expression : expressions )
        {
            // Each statement expression is wrapped as a statement and added to the list passed as
            // data.
            statement =(EZJStatement)visit( expression, null );
            expressionList.add( statement );
        }

        return null;
    }

    @Override
    public Object visit( ASTForUpdate node, Object data )
    {
        EZJForStatement forStatement =(EZJForStatement)data;
        // Update expressions are added to the loop's update list through the statement expression
        // list.
        node.acceptChildren(implVisitor, forStatement.getUpdateExpressions() );
        return null;
    }

    @Override
    public Object visit( ASTBreakStatement node, Object data )
    {
        return getBreakOrContinueStatement( node, EZJStatementKind.BREAK );
    }

    @Override
    public Object visit( ASTContinueStatement node, Object data )
    {
        return getBreakOrContinueStatement( node, EZJStatementKind.CONTINUE );
    }

    @Override
    public Object visit( ASTReturnStatement node, Object data )
    {
        return getReturnOrThrowStatement( node, EZJStatementKind.RETURN );
    }

    @Override
    public Object visit( ASTThrowStatement node, Object data )
    {
        return getReturnOrThrowStatement( node, EZJStatementKind.THROW );
    }

    @Override
    public Object visit( ASTSynchronizedStatement node, Object data )
    {
        // Child 1, the body, fills a SYNCHRONIZED block; child 0, the lock expression, is visited
        // afterwards outside that scope.
        EZJBlock block = new EZJBlock( repository, currentScope.peek(), EZJBlockKind.SYNCHRONIZED, currentFile );
        currentScope.push( block );
        node.jjtGetChild( 1 ).jjtAccept(this, block );
        currentScope.pop();
        EZJSynchronizedStatement statement = new EZJSynchronizedStatement( repository, currentFile );

        statement.setExpression((EZJExpression)node.jjtGetChild( 0 ).jjtAccept(this, null ));
        statement.setBlock( block );
        statement.setMetadata( getMetaData( node ));
        model.getStatementList().add( block );
        model.getStatementList().add( statement );

        return statement;
    }

    @Override
    public Object visit( ASTTryStatement node, Object data )
    {
        // The first child is the try body, filled into a TRY block; each later child, a catch or
        // finally block, is visited with the try statement as data.
        List<SimpleNode> simples = node.getChildrenOfType( SimpleNode.class );
        Iterator<SimpleNode> simple = simples.iterator();
        EZJBlock block = new EZJBlock( repository, currentScope.peek(), EZJBlockKind.TRY, currentFile );
        currentScope.push( block );
        simple.next().jjtAccept(this, block );
        currentScope.pop();
        EZJTryStatement statement = new EZJTryStatement( repository, currentFile );
        statement.setTryBlock( block );

        while( simple.hasNext())
        {
            simple.next().jjtAccept(this, statement );
        }

        statement.setMetadata( getMetaData( node ));
        model.getStatementList().add( block );
        model.getStatementList().add( statement );
        return statement;
    }

    @Override
    public Object visit( ASTCatchBlock node, Object data )
    {
        // The catch body's scope is the EZJCatchBlock itself. The body is visited before the
        // parameter in child 0, which is built after the body scope is popped.
        EZJCatchBlock catchBlock = new EZJCatchBlock(
            repository,
            currentScope.peek(),
            ( EZJTryStatement ) data,
            currentFile
        );

        EZJBlock block = new EZJBlock( repository, catchBlock, EZJBlockKind.CATCH, currentFile );
        currentScope.push( block );
        node.jjtGetChild( 1 ).jjtAccept(this, block );
        currentScope.pop();

        catchBlock.setFormalParameter(( EZJVariable )node.jjtGetChild( 0 ).jjtAccept(this, null ));
        catchBlock.setBlock( block );

        model.getCatchBlockList().add( catchBlock );
        model.getStatementList().add( block );
        return null;
    }

    @Override
    public Object visit( ASTFinallyBlock node, Object data )
    {
        // The finally body is attached to the try statement passed as data.
        EZJBlock block = new EZJBlock( repository,  currentScope.peek(), EZJBlockKind.FINALLY, currentFile );
        currentScope.push( block );
        node.jjtGetChild( 0 ).jjtAccept(this, block );
        currentScope.pop();
        (( EZJTryStatement ) data ).setFinallyBlock( block );
        model.getStatementList().add( block );
        return null;
    }

    @Override
    public Object visit( ASTRUNSIGNEDSHIFT node, Object data )
    {
        return null;
    }

    @Override
    public Object visit( ASTRSIGNEDSHIFT node, Object data )
    {
        return null;
    }

    /**
     * Child 0 is one of the normal, marker or single-member forms, whose visit returns the
     * annotation.
     */
    @Override
    public Object visit( ASTAnnotation node, Object data )
    {
        //--------------------------------------------------------------
        // Determine type of child node: normal, marker or single member
        //--------------------------------------------------------------
        return node.jjtGetChild(0).jjtAccept(this, null);
    }

    @Override
    public Object visit( ASTNormalAnnotation node, Object data )
    {
        // Create normal annotation with meta data
        EZJAnnotation normal =
                new EZJAnnotation( repository, EZJAnnotationKind.NORMAL, getMetaData( node ), currentFile );

        // Visit name (annotation type)
        StringList names = new StringList();
        node.jjtGetChild( 0 ).jjtAccept( this, names );
        EZJReference annotationType = new EZJReference( repository, currentScope.peek(), currentFile );
        annotationType.setContext( EZJReferenceContext.TYPE_INVOCATION );
        annotationType.setNames( names.get() );
        annotationType.setLine( node.getFirstToken().beginLine );
        annotationType.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
        annotationType.setPackage( currentPackage );
        unknowns.add( annotationType );
        model.getExpressionList().add( normal );
        model.getExpressionList().add( annotationType );
        normal.setAnnotationType( annotationType );
        
        annotationType.setMetadata( getMetaData( node ));

        // Visit optional member value pairs section
        if ( 1 < node.jjtGetNumChildren() )
        {
            node.jjtGetChild( 1 ).jjtAccept( this, normal.getElementValues() );
        }

        return normal;
    }

    @Override
    public Object visit( ASTMarkerAnnotation node, Object data )
    {
        // Create marker annotation with meta data
        EZJAnnotation marker =
                new EZJAnnotation( repository, EZJAnnotationKind.MARKER, getMetaData( node ), currentFile );

        // Visit name (annotation type)
        StringList names = new StringList();
        node.jjtGetChild( 0 ).jjtAccept( this, names );
        EZJReference annotationType = new EZJReference( repository, currentScope.peek(), currentFile );
        annotationType.setContext( EZJReferenceContext.TYPE_INVOCATION );
        annotationType.setNames( names.get() );
        annotationType.setLine( node.getFirstToken().beginLine );
        annotationType.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
        annotationType.setPackage( currentPackage );
        annotationType.setMetadata( getMetaData( node ));
        unknowns.add( annotationType );
        model.getExpressionList().add( marker );
        model.getExpressionList().add( annotationType );
        marker.setAnnotationType( annotationType );

        return marker;
    }

    @Override
    public Object visit( ASTSingleMemberAnnotation node, Object data )
    {
        // Visit name (annotation type)
        StringList names = new StringList();
        node.jjtGetChild( 0 ).jjtAccept( this, names );

        // Visit member value
        EZJExpression value = ( EZJExpression ) node.jjtGetChild( 1 ).jjtAccept( this, null );

        // Create single member annotation element value
        EZJElementValue elementValue = new EZJElementValue( null );
        elementValue.setValue( value );

        // Create annotation type
        EZJReference annotationType = new EZJReference( repository, currentScope.peek(), currentFile );
        annotationType.setContext( EZJReferenceContext.TYPE_INVOCATION );
        annotationType.setNames( names.get() );
        annotationType.setLine( node.getFirstToken().beginLine );
        annotationType.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
        annotationType.setPackage( currentPackage );
        annotationType.setMetadata( getMetaData( node ));
        unknowns.add( annotationType );

        // Create single member annotation
        EZJAnnotation single =
                new EZJAnnotation( repository, EZJAnnotationKind.SINGLE, getMetaData( node ), currentFile );
        single.setAnnotationType( annotationType );
        single.getElementValues().add( elementValue );

        model.getExpressionList().add( annotationType );
        model.getExpressionList().add( single );

        return single;
    }

    @Override
    public Object visit( ASTMemberValuePairs node, Object data )
    {
        node.acceptChildren( implVisitor, data );
        return null;
    }

    @Override
    public Object visit( ASTMemberValuePair node, Object data )
    {
        EZJElementValueList elementValues = ( EZJElementValueList ) data;

        // Visit member value
        EZJExpression value = ( EZJExpression ) node.jjtGetChild( 0 ).jjtAccept( this, null );

        // Create the element reference and its element value
        EZJReference element = new EZJReference( repository, currentScope.peek(), currentFile );
        element.setContext( EZJReferenceContext.FUNCTION_CALL );
        element.getNames().add( node.getFirstToken().image );
        element.setLine( node.getFirstToken().beginLine );
        element.setStructure( !isStructureStackEmpty() ? peekStructure() : null );
        element.setPackage( currentPackage );
        element.setMetadata( getMetaData( node ));
        unknowns.add( element );
        model.getExpressionList().add( element );        
        EZJElementValue elementValue = new EZJElementValue( element );
        elementValue.setValue( value );
        elementValues.add( elementValue );

        return null;
    }

    @Override
    public Object visit( ASTMemberValue node, Object data )
    {
        //-----------------------------------------------------------------
        // Node can be either conditional expression or annotation elements
        //-----------------------------------------------------------------
        return node.jjtGetChild( 0 ).jjtAccept( this, null );
    }

    @Override
    public Object visit( ASTMemberValueArrayInitializer node, Object data )
    {
        // @A({1, 2}) yields an array initializer holding the two values.
        EZJArrayInitializer initializer = new EZJArrayInitializer( repository, currentFile );
        List<ASTMemberValue> values = node.getChildrenOfType( ASTMemberValue.class );

        for ( ASTMemberValue value : values )
        {
            initializer.add(( EZJExpression )visit( value, null ));
        }

        model.getExpressionList().add( initializer );

        return initializer;
    }

    @Override
    public Object visit( ASTAnnotationTypeDeclaration node, Object data )
    {
        EZJModifiers modifiers =(EZJModifiers)data;
        // Annotation types follow the class order: the structure is made and its comments taken,
        // then its members are visited inside it.
        EZJStructure structure = getStructure( node, EZJReferableKind.ANNOTATION_TYPE, modifiers );
        EZJCommentList comments = structure.getComments();
        extractComments( node, comments );

        // Visit children
        currentScope.push( structure );
        pushStructure( structure );
        currentCommentList.push( comments );
        node.acceptChildren( implVisitor, null );
        currentCommentList.pop();
        popStructure();
        currentScope.pop();

        return structure;
    }

    @Override
    public Object visit( ASTAnnotationTypeBody node, Object data )
    {
        node.acceptChildren( implVisitor, null );
        return null;
    }

    @Override
    public Object visit( ASTAnnotationTypeMemberDeclaration node, Object data )
    {
        // Visit modifiers section
        EZJModifiers modifiers = (EZJModifiers) node.jjtGetChild( 0 ).jjtAccept( this, null );

        // Check if node types:
        // - class or interface declaration
        // - enum declaration
        // - annotation type declaration
        // - field declaration
        Node lastNode = node.jjtGetChild( node.jjtGetNumChildren() - 1 );
        boolean isStructure = lastNode instanceof ASTClassOrInterfaceDeclaration ||
                              lastNode instanceof ASTEnumDeclaration ||
                              lastNode instanceof ASTAnnotationTypeDeclaration;

        if ( isStructure )
        {
            // Visit structure
            EZJStructure structure = ( EZJStructure ) lastNode.jjtAccept( this, modifiers );
            structure.setDeclaringStructure( peekStructure() );
        }
        else if ( lastNode instanceof ASTFieldDeclaration )
        {   // Visit field declaration
            lastNode.jjtAccept( this, modifiers );
        }
        else
        {   // Visit annotation type element declaration
            // For an element such as int size() default 1, child 1 is the type, the token after it
            // is the name and a trailing default value becomes the element's default.
            ASTType astType = ( ASTType ) node.jjtGetChild( 1 );
            EZJFunction element = new EZJFunction(
                    repository, peekStructure(), EZJFunctionKind.ANNOTATION_ELEMENT, getMetaData( node ), currentFile );
            extractComments( node, element.getComments() );

            // Set element type
            currentScope.push( element );
            // The type is visited with the element as scope, which is popped before the default
            // value is visited.
            EZJReference type = ( EZJReference ) visit( astType, null );
            currentScope.pop();
            element.setModifiers( modifiers );
            element.setName( astType.getLastToken().next.image );
            element.setReturnType( type );
            currentCommentList.push( element.getComments() );

            // Is there a default value providing the last node type?
            if ( lastNode instanceof ASTDefaultValue )
            {
                lastNode.jjtAccept( this, element );
            }

            model.getReferableList().add( element );
            currentCommentList.pop();
        }

        return null;
    }

    @Override
    public Object visit( ASTDefaultValue node, Object data )
    {
        EZJFunction element = ( EZJFunction ) data;
        // The element's default is the expression of the single child.
        element.setDefault( ( EZJExpression ) node.jjtGetChild( 0 ).jjtAccept( this, null ));
        return null;
    }
}
