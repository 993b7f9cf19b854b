/*
 * Stores allocation expressions in the allocationexpressions and dimensionexpressions tables,
 * reads them back, and deletes them. The inherited expression field holds the object being
 * handled, so each public entry point assigns it first and the private helpers read it from there.
 * Saving runs in two phases: preSaveObject writes the base expression row, then saveObject writes
 * the allocation row and its dimension rows. When the statement pool has a batch open, inserts are
 * queued as parameter sets; otherwise they run at once and end() is called. Retrieval always
 * queries directly, and deletes are always queued in the pool.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJAllocationExpression;
import com.ez.java.compiler.mem.EZJArrayInitializer;
import com.ez.java.compiler.mem.EZJExpressionList;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJAllocationExpressionRAO extends EZJExpressionRAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp." +
	                                       "\n0000-X00" +
	                                       "\n" +
	                                       "\ufffd\ufffd" +
	                                       " Copyright Example Corp. 2003, 2016." +
	                                       "\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
	                                       "\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static Logger log = LoggerFactory.getLogger(EZJAllocationExpressionRAO.class);

	// -----------------------------------------------------------------------
	// CONSTANTS
	// -----------------------------------------------------------------------
	private static final SqlStatement INS_ALLOCATION_EXPRESSION_STMT =
		new SqlStatement(RepConst.INS_ALLOCATION_EXP.ordinal(),
						 "insert into allocationexpressions " +
						 "(expressionid, receiverid, referenceid, initializerid, dimension) " +
						 "values (?, ?, ?, ?, ?)",
						 2);
	
	/**
	 * Each matching row stands for one dimension expression; the retrieval below reads its id from
	 * column 2.
	 */
	private static final SqlStatement GET_DIM_EXPRESSIONS_STMT =
		new SqlStatement(RepConst.GET_DIM_EXPRESSIONS.ordinal(),
						 "select * from dimensionexpressions where expressionid = ?",
						 2);
	
	/**
	 * Retrieval reads columns by position (2 receiver, 3 reference, 4 initializer, 5 dimension),
	 * so the table's column order must match the insert's column list.
	 */
	private static final SqlStatement GET_ALLOCATION_EXPRESSION_STMT =
		new SqlStatement(RepConst.GET_ALLOCATION_EXP.ordinal(),
						 "select * from allocationexpressions where expressionid = ?",
						 2);
	
	private static final SqlStatement DEL_ALLOCATION_EXPRESSION_STMT =
		new SqlStatement(RepConst.DEL_ALLOCATION_EXP.ordinal(),
						 "delete from allocationexpressions where expressionid = ?",
						 2);

	// -----------------------------------------------------------------------
	// PRIVATE METHODS
	// -----------------------------------------------------------------------
	/**
	 * Save allocation expression
	 */
	private void saveAllocationExpression() {
		// The cast requires the current expression to be an allocation expression; any other type
		// throws ClassCastException before the try block.
		EZJAllocationExpression allocExpression = (EZJAllocationExpression)expression;
		EZJObject receiver = allocExpression.getReceiver();
		EZJObject initializer = allocExpression.getArrayInitializer();

		try {
			// Receiver and array initializer are optional and are stored as SQL NULL when absent,
			// but the reference is mandatory: a null reference makes getReference().getId() throw,
			// and the catch below swallows it.
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_ALLOCATION_EXPRESSION_STMT);
			ps.setLong(1, (Long)allocExpression.getId());
			if (receiver != null) {
				ps.setLong(2, (Long)receiver.getId());
			} else {
				ps.setNull(2, Types.CHAR);
			}
			ps.setLong(3, (Long)allocExpression.getReference().getId());
			if (initializer != null) {
				ps.setLong(4, (Long)initializer.getId());
			} else {
				ps.setNull(4, Types.CHAR);
			}
			ps.setLong(5, allocExpression.getDimensions());
			ps.execute();
			// The SQL is logged only after a successful execute.
			log.debug(INS_ALLOCATION_EXPRESSION_STMT.getSql());
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the caller carries on as if the row had
			// been written.
			log.error("Unexpected error.", e);
		}
	}
	
	/**
	 * Save allocation expression with batch.
	 */
	private void saveAllocationExpressionWithBatch() {
		EZJAllocationExpression allocExpression = (EZJAllocationExpression)expression;
		EZJObject receiver = allocExpression.getReceiver();
		EZJObject initializer = allocExpression.getArrayInitializer();
		
		// A missing receiver or initializer stays null in the parameter array, so the queued
		// insert gets NULL in that column.
		Long recId = null;
		if (receiver != null) {
			recId = (Long)receiver.getId();
		}
		
		Long initId = null;
		if (initializer != null) {
			initId = (Long)initializer.getId();
		}
		
		// The array order must follow the placeholders: id, receiver, reference, initializer,
		// dimensions. The row is only queued here, not executed.
		repository.getStmtPool().addParameter(INS_ALLOCATION_EXPRESSION_STMT,
                                              new Object[]{(Long)allocExpression.getId(),
                                              recId,
                                              (Long)allocExpression.getReference().getId(),
                                              initId, allocExpression.getDimensions()},
                                              dbConnection);
	}
	
	/**
	 * Save dimension expressions of allocation expression
	 */
	private void saveDimensionExpressions() {
		EZJAllocationExpression allocExpression = (EZJAllocationExpression)expression;
		// Delegates to the inherited collection saver, which uses the shared dimension insert
		// statement to write one row per dimension expression.
		saveCollection(allocExpression, allocExpression.getDimExpressions().get(),
                                        INS_DIMENSION_EXPRESSION_STMT);
	}
	
	/**
	 * Save dimension with batch.
	 */
	private void saveDimensionExpressionsWithBatch() {
		EZJAllocationExpression allocExpression = (EZJAllocationExpression)expression;
		saveCollectionWithBatch(allocExpression, allocExpression.getDimExpressions().get(),
                                                 INS_DIMENSION_EXPRESSION_STMT);
	}
	
	/**
	 * Retrieve allocation expression
	 */
	private void retrieveAllocationExpression() {
		EZJAllocationExpression allocExpression = (EZJAllocationExpression)expression;
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_ALLOCATION_EXPRESSION_STMT);
			// Passes the id of the expression already set in the field; the row is looked up by
			// it.
			ps.setLong(1, (Long)expression.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_ALLOCATION_EXPRESSION_STMT.getSql());
			
			if (rs.next()) {
				// getLong returns 0 for a NULL column, so wasNull must be checked right after the
				// read. For example, a NULL receiverid gives 0, wasNull is true, and the receiver
				// stays unset.
				Long receiverId = rs.getLong(2);
				if (!rs.wasNull()) {
					allocExpression.setReceiver(model.getExpression(receiverId));
				}
				
				// The reference is read without a null check because the insert always writes one.
				allocExpression.setReference((EZJReference)model.getExpression(rs.getLong(3)));
				
				Long initializerId = rs.getLong(4);
				if (!rs.wasNull()) {
					allocExpression.setArrayInitializer((EZJArrayInitializer)model.getExpression(initializerId));
				} 
				
				// If no row matches, nothing is set and the expression keeps its current fields.
				allocExpression.setDimensions(rs.getInt(5));
			}
			
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	/**
	 * Retrieve dimension expressions of allocation expression
	 */
	private void retrieveDimensionExpressions() {
		EZJAllocationExpression allocExpression = (EZJAllocationExpression)expression;
		EZJExpressionList dimExpressions = allocExpression.getDimExpressions();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
				
		try {	
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_DIM_EXPRESSIONS_STMT);
			ps.setLong(1, (Long)allocExpression.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_DIM_EXPRESSIONS_STMT.getSql());
			
			while (rs.next()) {
				// Rows are appended to the existing list, so any entries already in it are kept
				// and a second retrieval would add duplicates.
				dimExpressions.add(model.getExpression(rs.getLong(2)));
			}
			
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	/**
	 * Remove allocation expression
	 */
	private void removeAllocationExpression() {
		EZJAllocationExpression expression = (EZJAllocationExpression)this.expression;

		// The delete is queued whether or not a batch is open, so it runs only when the pool
		// executes its queued work.
		repository.getStmtPool().addParameter(DEL_ALLOCATION_EXPRESSION_STMT,
				                              new Long[]{(Long)this.expression.getId()}, dbConnection);
	}
	
	/**
	 * Remove dimension expressions
	 */
	private void removeDimensionExpressions() {
		EZJAllocationExpression expression = (EZJAllocationExpression)this.expression;
		// Dimension rows share the allocation expression's id, so a single queued delete clears
		// all of them.
		repository.getStmtPool().addParameter(DEL_DIMENSION_EXPRESSION_STMT,
				                              new Long[]{(Long)this.expression.getId()}, dbConnection);
	}
	
	/**
	 * Constructor
	 * @param repo
	 */
	public EZJAllocationExpressionRAO(EZJRepository repo) {
		super(repo);
	}
	
	// -----------------------------------------------------------------------
	// PUBLIC METHODS
	// -----------------------------------------------------------------------
	@Override
	public void preSaveObject(EZJObject object) {
		// In batch mode the base row is queued and end() is not called here; in direct mode the
		// row is written and end() closes the step.
		expression = object;
		
		if (start()) {
			//	Insert base expression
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
		
		// Nothing is saved when start() returns false.
		if (start()) {
			//	Insert allocation expression and its dimension expressions
			if (repository.getStmtPool().hasBatch) {
				saveAllocationExpressionWithBatch();
				saveDimensionExpressionsWithBatch();
			} else {
				saveAllocationExpression();
				saveDimensionExpressions();
				end();
			}
		}
	}

	/**
	 * Loads the allocation row before the dimension list. Both reads use direct queries even when
	 * a batch is open.
	 */
	@Override
	public void retrieveObject(EZJObject object) {
		expression = object;
		
		if (start()) {
			retrieveAllocationExpression();
			retrieveDimensionExpressions();
			end();
		}
	}

	/**
	 * Proxy retrieval loads nothing for allocation expressions.
	 */
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {}

	/**
	 * Updates are a no-op; changed allocation data is not written back by this method.
	 */
	@Override
	public void updateObject(EZJObject object) {}

	/**
	 * Queues the dimension delete before the allocation-row delete, so they run in that order when
	 * the pool executes. end() is not called here.
	 */
	@Override
	public void preRemoveObject(EZJObject object) {
		expression = object;
		
		if (start()) {
			removeDimensionExpressions();
			removeAllocationExpression();
		}
	}

	@Override
	public void removeObject(EZJObject object) {
		expression = object;

		if (start()) {
			removeExpression();
			// After the base expression removal is requested, the object is flagged as neither
			// persistent nor a proxy.
			expression.setPersistent(false);
			expression.setProxy(false);
		}
	}
}
