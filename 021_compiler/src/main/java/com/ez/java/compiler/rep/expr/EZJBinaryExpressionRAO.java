/*
 * Persists binary expressions as two rows. preSaveObject writes the shared expressions row, whose
 * generated key becomes the object's id. saveObject then writes a binaryexpressions row keyed by
 * that id, with the left and right operand ids and the operator ordinal, so preSaveObject has to
 * run first. When the repository's statement pool is in batch mode, both writes are added to the
 * pool rather than run at once. Removal is split the same way: preRemoveObject queues the
 * binaryexpressions delete, and removeObject queues the expressions delete and clears the
 * persistence flags.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBinaryExpression;
import com.ez.java.compiler.mem.EZJBinaryOperator;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see EZJBinaryExpression
 *
 */
public class EZJBinaryExpressionRAO extends EZJExpressionRAO {

	 public static final String COPYRIGHT =
     
     	"\n\nLicensed Materials - Property of Acme\n" +
     	"5737-B16\n" +
     	"\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" +
     	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     	"restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/** Logger for this class */
	private static Logger log = LoggerFactory.getLogger(EZJBinaryExpressionRAO.class);
	/** SQL prepared statement used to insert a binary expression */
	private static final SqlStatement INS_BINARY_EXPRESSION_STMT =
		new SqlStatement(RepConst.INS_BINARY_EXP.ordinal(),
				 "insert into binaryexpressions (expressionid, leftid, rightid, operator) values (?, ?, ?, ?)", 
				 2);

	/** SQL prepared statement used to get a binary expression by id */
	private static final SqlStatement GET_BINARY_EXPRESSION_STMT =
		new SqlStatement(RepConst.GET_BINARY_EXP.ordinal(),
				"select * from binaryexpressions where expressionid = ?",
				 2);
	
	
	/** SQL prepared statement used to delete a binary expression */
	private static final SqlStatement DEL_BINARY_EXPRESSION_STMT =
		new SqlStatement(RepConst.DEL_BINARY_EXP.ordinal(),
				 "delete from binaryexpressions where expressionid = ?",
				 2);

	
	/* ==================================================================
	 * Helper methods
	 * ================================================================== */	

	
	private void saveBinaryExpression() {		
		// The field is set by saveObject just before this runs. The cast sits outside the try, so
		// a non-binary object fails here without being logged.
		EZJBinaryExpression binaryExpression = (EZJBinaryExpression) expression;
		
		EZJObject left = binaryExpression.getLeft();
		EZJObject right = binaryExpression.getRight();
		
	    // save to database using a prepared statement
	    try {
    	    PreparedStatement ps = dbConnection.getPreparedStmt(INS_BINARY_EXPRESSION_STMT);
        	
    		// All four values are bound as longs: the ids are unboxed from Long, and the operator
    		// is stored by its enum ordinal. Reordering the EZJBinaryOperator constants therefore
    		// changes what existing rows mean.
    		ps.setLong(1, (Long) binaryExpression.getId());
        	ps.setLong(2, (Long) left.getId());
        	ps.setLong(3, (Long) right.getId());
        	ps.setLong(4, binaryExpression.getOperator().ordinal());

        	// Any failure, including a null or non-Long id, is caught below, logged and rethrown
        	// to the caller.
        	ps.execute();
        	
            log.debug(INS_BINARY_EXPRESSION_STMT.getSql());
	    } catch (Exception e) {
			log.error("Unexpected error.", e);
			// Unlike the cast and conditional helpers, this one rethrows, which is why saveObject
			// wraps the call in try/finally so that end() still runs.
			throw new IllegalStateException("Unable to save binary expression.", e);
	    }	
	}

	
	/**
	 * The ids and the operator ordinal are read at the moment of the call and handed to the
	 * statement pool; nothing runs against the database here.
	 */
	private void saveBinaryExpressionWithBatch() {		
		EZJBinaryExpression binaryExpression = (EZJBinaryExpression) expression;
		
		EZJObject left = binaryExpression.getLeft();
		EZJObject right = binaryExpression.getRight();		
		
	    // save statement with parameters to statements pool
		repository
			.getStmtPool()
			.addParameter(
					INS_BINARY_EXPRESSION_STMT, 
					new Object[]{
							(Long) binaryExpression.getId(), 
							(Long) left.getId(),
							(Long) right.getId(),
							binaryExpression.getOperator().ordinal()},
					dbConnection
			);								
	}	

	
	/**
	 * Fills the operands and operator from the row whose expressionid equals the object's id. When
	 * no row matches, the object is left unchanged, and any exception is logged but not rethrown.
	 */
	private void retrieveBinaryExpression() {
		EZJBinaryExpression binaryExpression = (EZJBinaryExpression) expression;
    	EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		
		try {
    		PreparedStatement ps = dbConnection.getPreparedStmt(GET_BINARY_EXPRESSION_STMT);
        		
        	ps.setLong(1, (Long) expression.getId());
    		ResultSet rs = ps.executeQuery();
            log.debug(GET_BINARY_EXPRESSION_STMT.getSql());
    		
    		if(rs.next()) {
    			// select * is read by position, so columns 2, 3 and 4 must be leftid, rightid and
    			// operator in the table's column order. Each operand id is turned back into an
    			// object through the repository model.
    			binaryExpression.setLeft(model.getExpression(rs.getLong(2)));
    			binaryExpression.setRight(model.getExpression(rs.getLong(3)));    			
    			// The stored ordinal indexes values(), so 0 gives the first constant. A value out
    			// of range throws, is caught below, and leaves the operator unchanged even though
    			// left and right are already set.
    			binaryExpression.setOperator(EZJBinaryOperator.values()[rs.getInt(4)]);
            }			    		
    		rs.close();    		
		} catch (Exception e) {
			log.error("Unexpected error.", e);				
		}
	}

	
	/**
	 * The delete goes to the statement pool whatever hasBatch says.
	 */
	private void removeBinaryExpression() {
		EZJBinaryExpression expression = (EZJBinaryExpression) this.expression;		
        
	    // remove statement with parameters from statements pool
		repository
			.getStmtPool().addParameter(DEL_BINARY_EXPRESSION_STMT,
				new Long[] {
					(Long) this.expression.getId()
				}, dbConnection);	
	}	
	
	
	/* ==================================================================
	 * Constructors
	 * ================================================================== */
		
	public EZJBinaryExpressionRAO(EZJRepository repo) {
		super(repo);
    }

	
	/* ==================================================================
	 * Interface methods
	 * ================================================================== */	

	@Override
	public void preSaveObject(EZJObject object) {
		expression = object;
        // When start() returns false nothing is written. Here end() is called only on the direct,
        // non-batch path.
        if (start()) {
        	if (repository.getStmtPool().hasBatch) {
        		saveExpressionWithBatch();
        	} else {
        		saveExpression();
        		end();
        	}
        }
	}
	
	
	@Override
	public void saveObject(EZJObject object) {		
		expression = object; 
        // Batched saves do not call end() here. Direct saves call it from the finally block, even
        // when saveBinaryExpression throws IllegalStateException.
        if (start()) {
        	if (repository.getStmtPool().hasBatch) {
        		saveBinaryExpressionWithBatch();
        	} else {
        		try {
        			saveBinaryExpression();
        		} finally {
        			end();
        		}
        	}
        }
	}	

	
	@Override
	public void retrieveObject(EZJObject object) {		
		expression = object;		
		if (start()) {
			retrieveBinaryExpression();
			end();
		}
	}


	/**
	 * Does nothing for binary expressions.
	 */
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}


	/**
	 * Does nothing for binary expressions.
	 */
	@Override
	public void updateObject(EZJObject object) {		
	}


	@Override
	public void preRemoveObject(EZJObject object) {
		expression = object;
		// Only the subtype row's delete is queued here; the expressions row is queued later by
		// removeObject.
		if (start()) {
			removeBinaryExpression();			
		}
	}
	

	@Override
	public void removeObject(EZJObject object) {
		expression = object;
        if (start()) {
			removeExpression();

			// adjust node's flags
			expression.setPersistent(false);
			expression.setProxy(false);
        }	
	}	
}
