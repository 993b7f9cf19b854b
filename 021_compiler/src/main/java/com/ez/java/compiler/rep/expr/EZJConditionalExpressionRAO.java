/*
 * Persists conditional expressions built from a condition, a true result and a false result.
 * preSaveObject writes the shared expressions row and takes its generated key as the object's id.
 * saveObject then writes a condexpressions row under that id with the ids of the three parts, so
 * preSaveObject must come first. With the statement pool in batch mode, both writes are added to
 * the pool instead of run. retrieveObject reloads the parts through the repository model, and
 * preRemoveObject queues the condexpressions delete ahead of removeObject's expressions delete.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJConditionalExpression;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see EZJConditionalExpression
 *
 */
public class EZJConditionalExpressionRAO extends EZJExpressionRAO {

	 public static final String COPYRIGHT =
     
     	"\n\nLicensed Materials - Property of Acme\n" +
     	"5737-B16\n" +
     	"\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" +
     	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     	"restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/** Logger for this class */
	private static Logger log = LoggerFactory.getLogger(EZJConditionalExpressionRAO.class);
	/** SQL prepared statement used to insert a conditional expression */
	private static final SqlStatement INS_COND_EXPRESSION_STMT =
		new SqlStatement(RepConst.INS_CONDITIONAL_EXP.ordinal(),
				 "insert into condexpressions (expressionid, conditionid, trueid, falseid) values (?, ?, ?, ?)", 
				 2);

	/** SQL prepared statement used to get a conditional expression by id */
	private static final SqlStatement GET_COND_EXP_STMT =
		new SqlStatement(RepConst.GET_CONDITIONAL_EXP.ordinal(),
				"select * from condexpressions where expressionid = ?",
				 2);
	
	
	/** SQL prepared statement used to delete a conditional expression */
	private static final SqlStatement DEL_COND_EXPRESSION_STMT =
		new SqlStatement(RepConst.DEL_CONDITIONAL_EXP.ordinal(),
				 "delete from condexpressions where expressionid = ?",
				 2);

	
	/* ==================================================================
	 * Helper methods
	 * ================================================================== */	

	
	private void saveCondExpression() {		
		// The casts and getters run outside the try, so a wrong object type reaches the caller
		// without being logged.
		EZJConditionalExpression condExpression = (EZJConditionalExpression) expression;
		
		EZJObject condition = condExpression.getCondition();
		EZJObject trueExpression = condExpression.getTrueResult();
		EZJObject falseExpression = condExpression.getFalseResult();
		
	    // save to database using a prepared statement
	    try {
    	    PreparedStatement ps = dbConnection.getPreparedStmt(INS_COND_EXPRESSION_STMT); 
    		
        	// Parameters follow the insert column list: own id, condition, true result, false
        	// result. Swapping 3 and 4 would invert the branches when the row is reloaded.
        	ps.setLong(1, (Long) condExpression.getId());
        	ps.setLong(2, (Long) condition.getId());
        	ps.setLong(3, (Long) trueExpression.getId());
        	ps.setLong(4, (Long) falseExpression.getId());
        	
        	ps.execute();
        	
            log.debug(INS_COND_EXPRESSION_STMT.getSql());
	    } catch (Exception e) {
			// Errors are logged only, so saveObject proceeds to end() and the caller is not told.
			log.error("Unexpected error.", e);
	    }	
	}

	
	/**
	 * The ids are read now and queued in the same order as the direct insert.
	 */
	private void saveCondExpressionWithBatch() {		
		EZJConditionalExpression condExpression = (EZJConditionalExpression) expression;
		
		EZJObject condition = condExpression.getCondition();
		EZJObject trueExpression = condExpression.getTrueResult();
		EZJObject falseExpression = condExpression.getFalseResult();
				
	    // save statement with parameters to statements pool
		repository
			.getStmtPool()
			.addParameter(
					INS_COND_EXPRESSION_STMT, 
					new Object[]{
							(Long) condExpression.getId(), 
							(Long) condition.getId(),
							(Long) trueExpression.getId(),
							(Long) falseExpression.getId()
					},
					dbConnection
			);								
	}	

	
	/**
	 * When no row matches, the object is left as it was; exceptions are logged, not rethrown.
	 */
	private void retrieveCondExpression() {
		EZJConditionalExpression condExpression = (EZJConditionalExpression) expression;
    	EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		
		try {
    		PreparedStatement ps = dbConnection.getPreparedStmt(GET_COND_EXP_STMT);
        		
        	ps.setLong(1, (Long) condExpression.getId());
    		ResultSet rs = ps.executeQuery();
            log.debug(GET_COND_EXP_STMT.getSql());
    		
    		if(rs.next()) {
    			// select * is read by position, so columns 2 to 4 must be condition, true and
    			// false in the table's order. If a lookup fails partway, the parts set before it
    			// stay set and the later ones keep their old values.
    			condExpression.setCondition(model.getExpression(rs.getLong(2)));
    			condExpression.setTrueResult(model.getExpression(rs.getLong(3)));
    			condExpression.setFalseResult(model.getExpression(rs.getLong(4)));
            }			    		
    		rs.close();    		
		} catch (Exception e) {
			log.error("Unexpected error.", e);				
		}
	}

	
	/**
	 * The delete goes to the statement pool whatever hasBatch says.
	 */
	private void removeCondExpression() {
		EZJConditionalExpression expression = (EZJConditionalExpression) this.expression;		
        
	    // remove statement with parameters from statements pool
		repository
			.getStmtPool().addParameter(DEL_COND_EXPRESSION_STMT,
				new Long[] {
					(Long) this.expression.getId()
				}, dbConnection);	
	}	
	
	
	/* ==================================================================
	 * Constructors
	 * ================================================================== */
		
	public EZJConditionalExpressionRAO(EZJRepository repo) {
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
        // Batched saves return without calling end(). Direct saves always reach end(), because
        // saveCondExpression swallows its exceptions.
        if (start()) {
        	if (repository.getStmtPool().hasBatch) {
        		saveCondExpressionWithBatch();
        	} else {
        		saveCondExpression();
        		end();
        	}
        }
	}	

	
	@Override
	public void retrieveObject(EZJObject object) {		
		expression = object;		
		if (start()) {
			retrieveCondExpression();
			end();
		}
	}


	/**
	 * Does nothing for conditional expressions.
	 */
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}


	/**
	 * Does nothing for conditional expressions.
	 */
	@Override
	public void updateObject(EZJObject object) {		
	}


	@Override
	public void preRemoveObject(EZJObject object) {
		expression = object;
		// Only the condexpressions row is queued for deletion here; the expressions row follows in
		// removeObject.
		if (start()) {
			removeCondExpression();			
		}
	}
	

	@Override
	public void removeObject(EZJObject object) {
		expression = object;
        if (start()) {
			removeExpression();

			// adjust node's flags
			expression.setPersistent(false);
			// The object is marked non-persistent once its delete is queued, not once it has run.
			expression.setProxy(false);
        }	
	}	
}
