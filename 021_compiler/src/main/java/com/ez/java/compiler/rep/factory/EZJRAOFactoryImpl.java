/*
 * Builds a lookup from in-memory model classes to the repository access objects (RAOs) that
 * persist them. The constructor stores the repository and then fills the map once, creating one
 * RAO per model class, each bound to that same repository. Callers then pass a model class to
 * getRAO and get back that single shared RAO instance, or null. Because each RAO is created once
 * and reused, any per-call state it keeps (such as the statement field in the statement RAOs) is
 * shared by every caller asking for the same class.
 */
package com.ez.java.compiler.rep.factory;

import com.ez.java.compiler.core.EZJRAO;
import com.ez.java.compiler.core.EZJRAOFactory;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.mem.EZJAllocationExpression;
import com.ez.java.compiler.mem.EZJAnnotation;
import com.ez.java.compiler.mem.EZJArrayAccessExpression;
import com.ez.java.compiler.mem.EZJArrayInitializer;
import com.ez.java.compiler.mem.EZJAssertStatement;
import com.ez.java.compiler.mem.EZJBinaryElement;
import com.ez.java.compiler.mem.EZJBinaryExpression;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJBreakOrContinueStatement;
import com.ez.java.compiler.mem.EZJCastExpression;
import com.ez.java.compiler.mem.EZJCatchBlock;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJConditionalExpression;
import com.ez.java.compiler.mem.EZJDoOrWhileStatement;
import com.ez.java.compiler.mem.EZJEmptyStatement;
import com.ez.java.compiler.mem.EZJExpressionStatement;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJForStatement;
import com.ez.java.compiler.mem.EZJFunction;
import com.ez.java.compiler.mem.EZJIfStatement;
import com.ez.java.compiler.mem.EZJInstanceOfExpression;
import com.ez.java.compiler.mem.EZJLabel;
import com.ez.java.compiler.mem.EZJLabeledStatement;
import com.ez.java.compiler.mem.EZJLiteralExpression;
import com.ez.java.compiler.mem.EZJMetaData;
import com.ez.java.compiler.mem.EZJModifiers;
import com.ez.java.compiler.mem.EZJPackage;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReturnOrThrowStatement;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJSwitchStatement;
import com.ez.java.compiler.mem.EZJSynchronizedStatement;
import com.ez.java.compiler.mem.EZJTryStatement;
import com.ez.java.compiler.mem.EZJTypeVariable;
import com.ez.java.compiler.mem.EZJUnaryExpression;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJWildcard;
import com.ez.java.compiler.rep.EZJBinaryElementRAO;
import com.ez.java.compiler.rep.EZJBlockRAO;
import com.ez.java.compiler.rep.EZJCommentRAO;
import com.ez.java.compiler.rep.EZJFileRAO;
import com.ez.java.compiler.rep.EZJFunctionRAO;
import com.ez.java.compiler.rep.EZJMetaDataRAO;
import com.ez.java.compiler.rep.EZJModifiersRAO;
import com.ez.java.compiler.rep.EZJObjectRAO;
import com.ez.java.compiler.rep.EZJPackageRAO;
import com.ez.java.compiler.rep.EZJStructureRAO;
import com.ez.java.compiler.rep.EZJTypeVariableRAO;
import com.ez.java.compiler.rep.EZJVariableRAO;
import com.ez.java.compiler.rep.EZJWildcardRAO;
import com.ez.java.compiler.rep.expr.EZJAllocationExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJAnnotationRAO;
import com.ez.java.compiler.rep.expr.EZJArrayAccessExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJArrayInitializerRAO;
import com.ez.java.compiler.rep.expr.EZJBinaryExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJCastExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJConditionalExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJInstanceOfExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJLiteralExpressionRAO;
import com.ez.java.compiler.rep.expr.EZJReferenceRAO;
import com.ez.java.compiler.rep.expr.EZJUnaryExpressionRAO;
import com.ez.java.compiler.rep.stmt.EZJAssertStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJBreakOrContinueStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJCatchBlockRAO;
import com.ez.java.compiler.rep.stmt.EZJDoOrWhileStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJEmptyStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJExpressionStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJForStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJIfStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJLabelRAO;
import com.ez.java.compiler.rep.stmt.EZJLabeledStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJReturnOrThrowStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJSwitchStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJSynchronizedStatementRAO;
import com.ez.java.compiler.rep.stmt.EZJTryStatementRAO;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RAO factory.
 *
 */
public class EZJRAOFactoryImpl implements EZJRAOFactory.Implementation {
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** Logger */
    private static Logger log = LoggerFactory.getLogger(EZJRAOFactoryImpl.class);

    /**
     * Keyed by the exact model Class object. HashMap compares Class keys by identity, so a
     * subclass of a mapped class (say a subclass of EZJBlock) finds no entry. The map is filled
     * only in init and only read afterwards.
     */
    private final Map<Class, EZJObjectRAO> dictionary = new HashMap<>();
    /**
     * The repository handed to every RAO built in init. Nothing in this class reassigns it after
     * construction.
     */
    private EZJRepository repository;

    /**
     * Constructor.
     *
     * @param repository -
     */
    public EZJRAOFactoryImpl(EZJRepository repository) {
        // Must be assigned before init runs, because init passes this field to every RAO
        // constructor. Swapping these two lines would give every RAO a null repository.
        this.repository = repository;
        init();
    }

    /**
     * Maps each model class to its RAO.
     */
    private void init() {
        // Each model class gets exactly one RAO instance for the life of this factory, with 37
        // mappings from here to the end of the method. A new model type is reachable through
        // getRAO only after a put is added here, and putting the same class twice keeps only the
        // last RAO.
        dictionary.put(EZJBlock.class, new EZJBlockRAO(repository));
        dictionary.put(EZJBinaryElement.class, new EZJBinaryElementRAO(repository));
        dictionary.put(EZJComment.class, new EZJCommentRAO(repository));
        dictionary.put(EZJFile.class, new EZJFileRAO(repository));
        dictionary.put(EZJFunction.class, new EZJFunctionRAO(repository));
        dictionary.put(EZJMetaData.class, new EZJMetaDataRAO(repository));
        dictionary.put(EZJModifiers.class, new EZJModifiersRAO(repository));
        dictionary.put(EZJPackage.class, new EZJPackageRAO(repository));
        dictionary.put(EZJStructure.class, new EZJStructureRAO(repository));
        dictionary.put(EZJTypeVariable.class, new EZJTypeVariableRAO(repository));
        dictionary.put(EZJVariable.class, new EZJVariableRAO(repository));
        dictionary.put(EZJWildcard.class, new EZJWildcardRAO(repository));
        dictionary.put(EZJAllocationExpression.class, new EZJAllocationExpressionRAO(repository));
        dictionary.put(EZJAnnotation.class, new EZJAnnotationRAO(repository));
        dictionary.put(EZJArrayAccessExpression.class, new EZJArrayAccessExpressionRAO(repository));
        dictionary.put(EZJArrayInitializer.class, new EZJArrayInitializerRAO(repository));
        dictionary.put(EZJBinaryExpression.class, new EZJBinaryExpressionRAO(repository));
        dictionary.put(EZJCastExpression.class, new EZJCastExpressionRAO(repository));
        dictionary.put(EZJConditionalExpression.class, new EZJConditionalExpressionRAO(repository));
        dictionary.put(EZJInstanceOfExpression.class, new EZJInstanceOfExpressionRAO(repository));
        dictionary.put(EZJLiteralExpression.class, new EZJLiteralExpressionRAO(repository));
        dictionary.put(EZJReference.class, new EZJReferenceRAO(repository));
        dictionary.put(EZJUnaryExpression.class, new EZJUnaryExpressionRAO(repository));
        dictionary.put(EZJAssertStatement.class, new EZJAssertStatementRAO(repository));
        dictionary.put(EZJBreakOrContinueStatement.class, new EZJBreakOrContinueStatementRAO(repository));
        dictionary.put(EZJCatchBlock.class, new EZJCatchBlockRAO(repository));
        dictionary.put(EZJDoOrWhileStatement.class, new EZJDoOrWhileStatementRAO(repository));
        dictionary.put(EZJEmptyStatement.class, new EZJEmptyStatementRAO(repository));
        dictionary.put(EZJExpressionStatement.class, new EZJExpressionStatementRAO(repository));
        dictionary.put(EZJForStatement.class, new EZJForStatementRAO(repository));
        dictionary.put(EZJIfStatement.class, new EZJIfStatementRAO(repository));
        dictionary.put(EZJLabel.class, new EZJLabelRAO(repository));
        dictionary.put(EZJLabeledStatement.class, new EZJLabeledStatementRAO(repository));
        dictionary.put(EZJReturnOrThrowStatement.class, new EZJReturnOrThrowStatementRAO(repository));
        dictionary.put(EZJSwitchStatement.class, new EZJSwitchStatementRAO(repository));
        dictionary.put(EZJSynchronizedStatement.class, new EZJSynchronizedStatementRAO(repository));
        dictionary.put(EZJTryStatement.class, new EZJTryStatementRAO(repository));
    }


    /**
     * Get RAO for a specific class.
     *
     * @param clazz -
     * @return EZJObjectRAO
     */
    @Override
    public EZJRAO getRAO(Class clazz) {
        // Starts as null, so an unmapped class or a failed lookup yields null and callers must
        // check for it. For example, getRAO(EZJTryStatement.class) returns the EZJTryStatementRAO
        // built in init, while getRAO(String.class) returns null. A null clazz also returns null,
        // since HashMap accepts a null key and none was stored.
        EZJObjectRAO obj = null;
        try {
            // A plain map read: no RAO is created here, so the returned object is the same
            // instance every caller shares.
            obj = dictionary.get(clazz);
        } catch (Exception e) {
            // The failure is only logged, and the method still returns null rather than
            // rethrowing.
            log.error("Unexpected error.", e);
        }
        return obj;
    }
}
