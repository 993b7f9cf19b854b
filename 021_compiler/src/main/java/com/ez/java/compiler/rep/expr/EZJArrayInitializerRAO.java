/*
 * Stores, loads and deletes the ordered element list of an array initializer as rows in
 * arrayvariableinitializers, one per element expression, each holding the initializer's id, the
 * element's id and a sequence number. The sequence preserves order: saving numbers elements in
 * list order from 1, and loading sorts by it. Each public method sets the shared expression field,
 * acts only when start() returns true and uses the statement pool's hasBatch flag to choose queued
 * or direct inserts. Deletes always go through the pool, and loading always queries directly.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJArrayInitializer;
import com.ez.java.compiler.mem.EZJExpression;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJArrayInitializerRAO extends EZJExpressionRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static Logger log = 
			LoggerFactory.getLogger(EZJArrayInitializerRAO.class);

	private static final SqlStatement INS_INITIALIZER_STMT = 
						new SqlStatement (RepConst.INS_INITIALIZER.ordinal(), 
										"insert into arrayvariableinitializers (arrayinitializerid, initializerid, sequence) values (?, ?, ?)", 2); //$NON-NLS-1$
	/**
	 * Rows come back sorted by sequence so the list is rebuilt in saved order; the element id is
	 * read from column 2 of select *, which relies on the table's column order matching the insert
	 * list.
	 */
	private static final SqlStatement GET_INITIALIZERS_STMT = 
						new SqlStatement (RepConst.GET_INITIALIZERS.ordinal(), 
										"select * from arrayvariableinitializers where arrayinitializerid = ? order by sequence", 2); //$NON-NLS-1$
    private static final SqlStatement DEL_INITIALIZER_STMT =
    					new SqlStatement(RepConst.DEL_INITIALIZER.ordinal(),
    									"delete from arrayvariableinitializers where arrayinitializerid = ?", 2);
    private void saveVariableInitializers() {
        PreparedStatement ps = null;
        EZJArrayInitializer arrayInitializer =
              (EZJArrayInitializer)this.expression;
        List<EZJExpression> initializers = arrayInitializer.getInitializers();

        // An empty initializer list writes no rows and prepares no statement.
        if (!initializers.isEmpty()) {
            try {
                // Pre-incrementing makes numbering start at 1: initializers [a, b, c] are stored
                // with sequences 1, 2 and 3.
                int sequence = 0;

                // All rows go into one JDBC batch sent with a single executeBatch; an exception
                // while adding rows is logged and executeBatch is skipped.
                ps = dbConnection.getPreparedStmt(INS_INITIALIZER_STMT);
                for (EZJExpression initializer : initializers) {
                    ps.setLong(1, (Long)arrayInitializer.getId());
                    ps.setLong(2, (Long)initializer.getId());
                    ps.setLong(3, ++sequence);
                    ps.addBatch();
                }
                ps.executeBatch();
                log.debug(INS_INITIALIZER_STMT.getSql());
            } catch (Exception e) {
                log.error("Unexpected error.", e); //$NON-NLS-1$
            }
        }
    }
    
    private void saveVariableInitializersWithBatch() {
        EZJArrayInitializer arrayInitializer =
              (EZJArrayInitializer)this.expression;
        List<EZJExpression> initializers = arrayInitializer.getInitializers();

        if (!initializers.isEmpty()) {
            // Numbered the same way as the direct path, so both modes store identical sequence
            // values for the same list.
            int sequence = 0;

            for (EZJExpression initializer : initializers) {
            repository.getStmtPool().addParameter(INS_INITIALIZER_STMT,
                          new Object[] {(Long)arrayInitializer.getId(),
                                        (Long)initializer.getId(),
                                        ++sequence},
                          dbConnection);
            }
        }
    }
    
    private void retrieveVariableInitializers() {
        PreparedStatement ps = null;
        ResultSet rs = null;
        EZJArrayInitializer arrayInitializer =
              (EZJArrayInitializer)this.expression;
        // Loaded expressions are appended to the list returned by getInitializers rather than
        // replacing it, each resolved by id through the repository model.
        List<EZJExpression> initializers = arrayInitializer.getInitializers();
        EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();

        try {
            ps = dbConnection.getPreparedStmt(GET_INITIALIZERS_STMT);
            ps.setLong(1, (Long)expression.getId());

            rs = ps.executeQuery();
            log.debug(GET_INITIALIZERS_STMT.getSql());

            while (rs.next()) {
                initializers.add(model.getExpression(rs.getLong(2)));
            }

            rs.close();
        } catch (Exception e) {
            log.error("Unexpected error.", e); //$NON-NLS-1$
        }
    }
    
    private void removeVariableInitializers() {
        EZJArrayInitializer expression =
              (EZJArrayInitializer)this.expression;

        // Queues deletion of every element row saved under this initializer, keyed by its
        // expression id.
        repository.getStmtPool().addParameter(DEL_INITIALIZER_STMT,
                      new Long[] {(Long)this.expression.getId()},
                      dbConnection);
    }

	public EZJArrayInitializerRAO(EZJRepository repo) {
		super(repo);
	}

	@Override
	public void preSaveObject(EZJObject object) {
        this.expression = object;
        // When start() returns false nothing is stored; batch mode only queues the base record,
        // while the direct path writes it and then calls end().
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
            // The same hasBatch switch as preSaveObject decides whether the element rows are
            // queued or inserted at once.
            if (repository.getStmtPool().hasBatch) {
                saveVariableInitializersWithBatch();
            } else {
                saveVariableInitializers();
                end();
            }
        }
	}

	@Override
	public void retrieveObject(EZJObject object) {
        this.expression = object;
        // Retrieval ignores hasBatch, always queries directly and then calls end().
        if (start()) {
            retrieveVariableInitializers();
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
            // Only the element rows are queued here; the base expression record is handled by
            // removeObject through removeExpression.
            removeVariableInitializers();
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
