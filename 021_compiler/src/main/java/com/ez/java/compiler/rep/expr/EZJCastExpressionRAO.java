/*
 * Persists cast expressions. preSaveObject writes the shared expressions row and takes its
 * generated key as the object's id. saveObject then writes a castexpressions row under that id,
 * holding the target type's id and the id of the expression being cast. The target type is stored
 * and reloaded as an expression id, and retrieveObject resolves both ids through the repository
 * model. In batch mode the writes are added to the repository's statement pool rather than run,
 * and removal queues the castexpressions delete before removeObject queues the expressions delete.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJCastExpression;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see EZJCastExpression
 *
 */
public class EZJCastExpressionRAO extends EZJExpressionRAO {

	 public static final String COPYRIGHT =
     
     	"\n\nLicensed Materials - Property of Acme\n" +
     	"5737-B16\n" +
     	"\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" +
     	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
     	"restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/** Logger for this class */
	private static Logger log = LoggerFactory.getLogger(EZJCastExpressionRAO.class);
	/** SQL prepared statement used to insert a cast expression */
	private static final SqlStatement INS_CAST_EXPRESSION_STMT =
		new SqlStatement(RepConst.INS_CAST_EXP.ordinal(),
				 "insert into castexpressions (expressionid, typeid, theexpressionid) values (?, ?, ?)", 
				 2);

	/** SQL prepared statement used to get a cast expression by id */
	private static final SqlStatement GET_CAST_EXPRESSION_STMT =
		new SqlStatement(RepConst.GET_CAST_EXP.ordinal(),
				"select * from castexpressions where expressionid = ?",
				 2);
	
	
	/** SQL prepared statement used to delete a cast expression */
	private static final SqlStatement DEL_CAST_EXPRESSION_STMT =
		new SqlStatement(RepConst.DEL_CAST_EXP.ordinal(),
				 "delete from castexpressions where expressionid = ?",
				 2);

	
	/* ==================================================================
	 * Helper methods
	 * ================================================================== */	

	
	private void saveCastExpression() {		
		// The cast and getters run before the try, so an object of the wrong type reaches the
		// caller without being logged.
		EZJCastExpression castExpression = (EZJCastExpression) expression;
		
		EZJReference type = castExpression.getTargetType();
		EZJObject theExpression = castExpression.getExpression();
		
	    // save to database using a prepared statement
	    try {
    	    PreparedStatement ps = dbConnection.getPreparedStmt(INS_CAST_EXPRESSION_STMT); 
    		
        	// Each id is unboxed from Long, so a null id or a null target type throws a
        	// NullPointerException, which is caught below.
        	ps.setLong(1, (Long) castExpression.getId());
        	ps.setLong(2, (Long) type.getId());
        	ps.setLong(3, (Long) theExpression.getId());
        	
        	ps.execute();
        	
            log.debug(INS_CAST_EXPRESSION_STMT.getSql());
	    } catch (Exception e) {
			// Failures are only logged, not rethrown, so saveObject still calls end() and the
			// caller sees no error.
			log.error("Unexpected error.", e);
	    }	
	}

	
	/**
	 * The three ids are read now and added to the statement pool. Only the Long cast is applied,
	 * so a null id is passed on as null rather than failing here.
	 */
	private void saveCastExpressionWithBatch() {		
		EZJCastExpression castExpression = (EZJCastExpression) expression;
		
		EZJReference type = castExpression.getTargetType();
		EZJObject theExpression = castExpression.getExpression();
		
	    // save statement with parameters to statements pool
		repository
			.getStmtPool()
			.addParameter(
					INS_CAST_EXPRESSION_STMT, 
					new Object[]{
							(Long) castExpression.getId(), 
							(Long) type.getId(),
							(Long) theExpression.getId()
					},
					dbConnection
			);								
	}	

	
	/**
	 * When no row matches, the object keeps its current fields; exceptions are logged and not
	 * rethrown.
	 */
	private void retrieveCastExpression() {
		EZJCastExpression castExpression = (EZJCastExpression) expression;
    	EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		
		try {
    		PreparedStatement ps = dbConnection.getPreparedStmt(GET_CAST_EXPRESSION_STMT);
        		
        	ps.setLong(1, (Long) castExpression.getId());
    		ResultSet rs = ps.executeQuery();
            log.debug(GET_CAST_EXPRESSION_STMT.getSql());
    		
    		if(rs.next()) {
    			// Column 2 must resolve to an EZJReference; otherwise the cast throws and is
    			// caught below. Because of this order, the cast-to expression in column 3 is then
    			// left unset too.
    			castExpression.setTargetType((EZJReference) model.getExpression(rs.getLong(2)));
    			castExpression.setExpression(model.getExpression(rs.getLong(3)));
            }			    		
    		rs.close();    		
		} catch (Exception e) {
			log.error("Unexpected error.", e);				
		}
	}

	
	/**
	 * The delete goes to the statement pool whatever hasBatch says.
	 */
	private void removeCastExpression() {
		EZJCastExpression expression = (EZJCastExpression) this.expression;		
        
	    // remove statement with parameters from statements pool
		repository
			.getStmtPool().addParameter(DEL_CAST_EXPRESSION_STMT,
				new Long[] {
					(Long) this.expression.getId()
				}, dbConnection);	
	}	
	
	
	/* ==================================================================
	 * Constructors
	 * ================================================================== */
		
	public EZJCastExpressionRAO(EZJRepository repo) {
		super(repo);
    }

	
	/* ==================================================================
	 * Interface methods
	 * ================================================================== */	

	@Override
	public void preSaveObject(EZJObject object) {
		expression = object;
        // When start() returns false the write is skipped. Here end() is called only on the
        // direct, non-batch path.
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
        if (start()) {
        	if (repository.getStmtPool().hasBatch) {
        		saveCastExpressionWithBatch();
        	} else {
        		// end() is still reached after a database error, because saveCastExpression
        		// swallows its exceptions.
        		saveCastExpression();
        		end();
        	}
        }
	}	

	
	@Override
	public void retrieveObject(EZJObject object) {		
		expression = object;		
		if (start()) {
			retrieveCastExpression();
			end();
		}
	}


	/**
	 * Does nothing for cast expressions.
	 */
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}


	/**
	 * Does nothing for cast expressions.
	 */
	@Override
	public void updateObject(EZJObject object) {		
	}


	@Override
	public void preRemoveObject(EZJObject object) {
		expression = object;
		// Only the castexpressions delete is queued here; removeObject queues the expressions row.
		if (start()) {
			removeCastExpression();			
		}
	}
	

	@Override
	public void removeObject(EZJObject object) {
		expression = object;
        if (start()) {
			removeExpression();

			// adjust node's flags
			expression.setPersistent(false);
			// The flags change as soon as the delete is queued, before the pool executes it.
			expression.setProxy(false);
        }	
	}	
}
