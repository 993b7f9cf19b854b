/*
 * Persists, loads and deletes a unary expression as one row that holds its operator ordinal and
 * its operand's id, alongside the base expression row handled by the inherited saveExpression and
 * removeExpression. Each public entry point sets the shared expression field and does its work
 * only when start() returns true. Saving writes at once or queues in the statement pool depending
 * on hasBatch, while deletes are always queued. updateObject has an empty body.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJUnaryExpression;
import com.ez.java.compiler.mem.EZJUnaryOperator;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The unary expression retrieval, access and object persistence class.
 * 
 */
public class EZJUnaryExpressionRAO extends EZJExpressionRAO {
    
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n5737-B16\n"+
        "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n"+
        "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
        "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private static Logger log = LoggerFactory.getLogger(EZJUnaryExpressionRAO.class);

    /**
     * The column order here fixes the bind positions in saveUnaryExpression and the array order in
     * saveUnaryExpressionWithBatch.
     */
    private static final SqlStatement INS_UNARY_EXPRESSION_STMT =
        new SqlStatement( RepConst.INS_UNARY_EXP.ordinal(),
            "insert into unaryexpressions (expressionid, operator, theexpressionid) values (?, ?, ?)",
            2);

    private static final SqlStatement GET_UNARY_EXPRESSION_STMT =
        new SqlStatement( RepConst.GET_UNARY_EXP.ordinal(),
            "select * from unaryexpressions where expressionid = ?",
            2);

    private static final SqlStatement DEL_UNARY_EXPRESSION_STMT =
        new SqlStatement( RepConst.DEL_UNARY_EXP.ordinal(),
            "delete from unaryexpressions where expressionid = ?",
            2);

    /**
     * Stores the operator as its ordinal and the operand by id. The operand must be non-null,
     * since its id is read unconditionally. Errors are logged and rethrown.
     */
    private void saveUnaryExpression() {
        EZJUnaryExpression unaryExpression = (EZJUnaryExpression) expression;
        EZJObject theExpression = unaryExpression.getExpression();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt( INS_UNARY_EXPRESSION_STMT);
            // expressionid
            ps.setLong(1, (Long) unaryExpression.getId());
            // operator
            ps.setLong(2, unaryExpression.getOperator().ordinal());
            // theexpressionid
            ps.setLong(3, (Long) theExpression.getId());
            ps.execute();
            log.debug(INS_UNARY_EXPRESSION_STMT.getSql());
        } catch (Exception e) {
            log.error("Unexpected error.", e);
            throw new IllegalStateException("Unable to save unary expression.", e);
        }
    }

    /**
     * Queues the same three values as saveUnaryExpression. A null operand fails here with
     * NullPointerException before anything reaches the pool.
     */
    private void saveUnaryExpressionWithBatch() {
        EZJUnaryExpression unaryExpression = (EZJUnaryExpression) expression;
        EZJObject theExpression = unaryExpression.getExpression();
        
        repository.getStmtPool().addParameter(INS_UNARY_EXPRESSION_STMT, 
        		new Object[]{(Long) unaryExpression.getId(), unaryExpression.getOperator().ordinal(), 
        	(Long) theExpression.getId()}, dbConnection);
    }
    
    /**
     * Reads the operator from column 2 as an ordinal of EZJUnaryOperator, so reordering that enum
     * would misread stored rows. The operand is resolved through the model from the id in column
     * 3. If there is no row, the object stays unchanged, and errors are only logged.
     */
    private void retrieveUnaryExpression() {
        EZJUnaryExpression unaryExpression = (EZJUnaryExpression) expression;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_UNARY_EXPRESSION_STMT);
            // expressionid
            ps.setLong(1, (Long) expression.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_UNARY_EXPRESSION_STMT.getSql());
            if (rs.next()) {
                unaryExpression.setOperator(EZJUnaryOperator.values()[rs.getInt(2)]);
                // theexpressionid
                unaryExpression.setExpression(model.getExpression(rs.getLong(3)));
            }
            rs.close();
        } catch (Exception e) {
            log.error("Unexpected error.", e);
        }
    }
    
    /**
     * Only queues the delete in the statement pool; it is not executed here.
     */
    private void removeUnaryExpression() {
        EZJUnaryExpression expression = (EZJUnaryExpression) this.expression;
        repository.getStmtPool().addParameter( DEL_UNARY_EXPRESSION_STMT, new Long[] { (Long) this.expression.getId() }, dbConnection );
    }

    public EZJUnaryExpressionRAO(EZJRepository repo) {
        super(repo);
    }

    /**
     * Only the base expression row is written here, and end() is called only in the direct branch.
     */
    @Override
    public void preSaveObject(EZJObject object) {
        expression = object;
        if (start()) {
	        if (repository.getStmtPool().hasBatch) {
	            saveExpressionWithBatch();
	        } else {
	            saveExpression();
	            end();
	        }
        }
    }

    /**
     * Adds the unary row after the base row from preSaveObject; end() runs only when not batching.
     */
    @Override
    public void saveObject(EZJObject object) {
        expression = object;
        if (start()) {
	        if (repository.getStmtPool().hasBatch) {
	            saveUnaryExpressionWithBatch();
	        } else {
	            saveUnaryExpression();
	            end();
	        }
        }
    }

    @Override
    public void retrieveObject(EZJObject object) {
        expression = object;
        if (start()) {
            retrieveUnaryExpression();
            end();
        }
    }
    
    @Override
    public void retrieveObjectAsProxy(EZJObject object) {
        // Don't do nothin'
    }

    @Override
    public void updateObject(EZJObject object) {
    }
    
    @Override
    public void preRemoveObject(EZJObject object) {
        expression = object;
        if (start()) {
            removeUnaryExpression();        
        }
    }

    /**
     * Clearing the persistent and proxy flags after removeExpression marks the in-memory object as
     * no longer stored.
     */
    @Override
    public void removeObject(EZJObject object) {
        expression = object;
        if (start()) {
            removeExpression();        

            expression.setPersistent(false);
            expression.setProxy(false);
        }
    }
}
