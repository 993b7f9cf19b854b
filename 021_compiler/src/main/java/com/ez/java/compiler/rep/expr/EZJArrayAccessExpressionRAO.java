/*
 * Stores, loads and deletes an array access expression as one row in arrayaccessexpressions,
 * holding its own id, an optional receiver id and the id of its index expression. Each public
 * method first sets the shared expression field and then works only when start() returns true.
 * With a batching statement pool the insert is queued there; otherwise it runs directly and end()
 * follows. Deletion always goes through the pool, and retrieval always queries directly.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJArrayAccessExpression;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJArrayAccessExpressionRAO extends EZJExpressionRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static Logger log = 
			LoggerFactory.getLogger(EZJArrayAccessExpressionRAO.class);

	/**
	 * Parameter positions follow this column list, 1 expression id, 2 receiver id, 3 index
	 * expression id, and retrieveArrayAccessExpression reads columns 2 and 3 of its select *
	 * result in the same positions.
	 */
	private static final SqlStatement INS_ARRAY_ACCESS_EXP_STMT = 
						new SqlStatement (RepConst.INS_ARRAY_ACCESS_EXP.ordinal(), 
										"insert into arrayaccessexpressions (expressionid, receiverid, dimexpressionid) values (?, ?, ?)", 2);    //$NON-NLS-1$
	private static final SqlStatement GET_ARRAY_ACCESS_EXP_STMT = 
						new SqlStatement (RepConst.GET_ARRAY_ACCESS_EXP.ordinal(), 
										"select * from arrayaccessexpressions where expressionid = ?", 2);    //$NON-NLS-1$
    private static final SqlStatement DEL_ARRAY_ACCESS_EXP_STMT =
    					new SqlStatement(RepConst.DEL_ARRAY_ACCESS_EXP.ordinal(),
    									"delete from arrayaccessexpressions where expressionid = ?", 2);
    private void saveArrayAccessExpression() {
        PreparedStatement ps = null;
        EZJArrayAccessExpression arrayAccessExpression = 
               (EZJArrayAccessExpression)this.expression;
        EZJObject receiver = arrayAccessExpression.getReceiver();
        EZJObject dimExpression = arrayAccessExpression.getDimExpression();

        // Any failure here, such as a missing index expression, is logged under a generic message
        // and not rethrown, so the caller proceeds.
        try {
            ps = dbConnection.getPreparedStmt(INS_ARRAY_ACCESS_EXP_STMT);
            ps.setLong(1, (Long)arrayAccessExpression.getId());
            // The receiver is optional and written as SQL NULL when absent, whereas the index
            // expression is dereferenced without a check and must be present.
            if (receiver != null) {
                ps.setLong(2, (Long)receiver.getId());
            } else {
                ps.setNull(2, Types.CHAR);
            }
            ps.setLong(3, (Long)dimExpression.getId());
            ps.execute();
            log.debug(INS_ARRAY_ACCESS_EXP_STMT.getSql());
        } catch (Exception e) {
            log.error("Unexpected error.", e); //$NON-NLS-1$
        }
    }
    
    private void saveArrayAccessExpressionWithBatch() {
        EZJArrayAccessExpression arrayAccessExpression = 
               (EZJArrayAccessExpression)this.expression;
        EZJObject receiver = arrayAccessExpression.getReceiver();
        EZJObject dimExpression = arrayAccessExpression.getDimExpression();
        // Stays null for a missing receiver, so the queued parameter array carries null in the
        // receiver column, matching the setNull branch of the direct path.
        Long id = null;

        if (receiver != null) {
            id = (Long)receiver.getId();
        }
        repository.getStmtPool().addParameter(INS_ARRAY_ACCESS_EXP_STMT, 
        			new Object[] {(Long)arrayAccessExpression.getId(), id, (Long)dimExpression.getId()},
        			dbConnection);
    }
    
    private void retrieveArrayAccessExpression() {
        PreparedStatement ps = null;
        ResultSet rs = null;
        EZJArrayAccessExpression aaExpression =
               (EZJArrayAccessExpression)this.expression;
        EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();

        try {
            ps = dbConnection.getPreparedStmt(GET_ARRAY_ACCESS_EXP_STMT);
            ps.setLong(1, (Long)expression.getId());

            rs = ps.executeQuery();
            log.debug(GET_ARRAY_ACCESS_EXP_STMT.getSql());

            // Only the first matching row is used; when there is none the expression is left
            // unchanged.
            if (rs.next()) {
                // getLong yields 0 for SQL NULL, so wasNull decides whether a receiver was stored;
                // for a NULL column the receiver field is not touched at all rather than set to
                // null.
                Long receiverId = rs.getLong(2);

                if (!rs.wasNull()) {
                	aaExpression.setReceiver(model.getExpression(receiverId));
                }
                
                aaExpression.setDimExpression(model.getExpression(rs.getLong(3)));
            }
            rs.close();
        } catch (Exception e) {
            log.error("Unexpected error.", e); //$NON-NLS-1$
        }
    }
    
    private void removeArrayAccessExpression() {
        EZJArrayAccessExpression expression = (EZJArrayAccessExpression)this.expression;

        // Queues deletion of the row in the statement pool, keyed by the expression id.
        repository.getStmtPool().addParameter(DEL_ARRAY_ACCESS_EXP_STMT,
                      new Long[] {(Long)this.expression.getId()},
                      dbConnection);
    }

	public EZJArrayAccessExpressionRAO(EZJRepository repo) {
		super(repo);
	}

	@Override
	public void preSaveObject(EZJObject object) {
        this.expression = object;

        // When start() returns false nothing is stored; batch mode only queues the base record
        // without calling end(), while the direct path writes it and then calls end().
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
        this.expression = object;

        if (start()) {
            // The same hasBatch switch as preSaveObject chooses between queueing the row and
            // inserting it immediately.
            if (repository.getStmtPool().hasBatch) {
                saveArrayAccessExpressionWithBatch();
            } else {
                saveArrayAccessExpression();
                end();
            }
        }
	}

	@Override
	public void retrieveObject(EZJObject object) {
        this.expression = object;

        if (start()) {
            // Retrieval ignores hasBatch, always reads directly and then calls end().
            retrieveArrayAccessExpression();
            end();
        }
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) {

	}

	@Override
	public void updateObject(EZJObject object) {
	}

	@Override
	public void preRemoveObject(EZJObject object) {
        this.expression = object;
        if (start()) {
            // Only the array access row is queued here; the base expression record is handled by
            // removeObject through removeExpression.
            removeArrayAccessExpression();
        }
	}

	@Override
	public void removeObject(EZJObject object) {
    	this.expression = object;
        if (start()) {
            removeExpression();
            // After the base record is handled, the object is flagged as neither persistent nor a
            // proxy.
            expression.setPersistent(false);
            expression.setProxy(false);
        }
	}

}
