/*
 * Persists the jump target of a break or continue statement as a row in the targets table that
 * links the statement id to a label id. As with the other statement RAOs, preSaveObject writes the
 * common statement row and saveObject then adds the target row. retrieveObject reads the row back
 * and resolves the label through the repository model, while preRemoveObject queues the target
 * delete and removeObject removes the common row. Each entry point stores its argument in the
 * inherited statement field and proceeds only when start() returns true, and the statement pool's
 * hasBatch flag selects queued or immediate writes.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBreakOrContinueStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJBreakOrContinueStatementRAO extends EZJStatementRAO {
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** Logger */
    private static Logger log = LoggerFactory.getLogger(EZJBreakOrContinueStatementRAO.class);

    /** Constant SQL Statements */
    private static final SqlStatement INS_TARGET_STMT =
            new SqlStatement(RepConst.INS_TARGET.ordinal(),
                    "insert into targets (statementid, labelid) values (?, ?)", 2);
    /**
     * select * is read by position: column 2 is taken as the label id, matching the insert's
     * column order.
     */
    private static final SqlStatement GET_TARGET_STMT =
            new SqlStatement(RepConst.GET_TARGET.ordinal(),
                    "select * from targets where statementid = ?", 2);
    private static final SqlStatement DEL_TARGET_STMT =
            new SqlStatement(RepConst.DEL_TARGET.ordinal(),
                    "delete from targets where statementid = ?", 2);

    /**
     * Save an target.
     */
    private void saveTarget() {
        EZJBreakOrContinueStatement bcStatement = (EZJBreakOrContinueStatement)statement;
        EZJObject target = bcStatement.getTarget();

        // A break or continue without a label has a null target and gets no row at all. Retrieval
        // then finds nothing and leaves the target as it is.
        if (target != null) {
            try {
                PreparedStatement ps = dbConnection.getPreparedStmt(INS_TARGET_STMT);
                ps.setLong(1, (Long)bcStatement.getId());
                ps.setLong(2, (Long)target.getId());
                ps.execute();
                log.debug(INS_TARGET_STMT.getSql());
            } catch (Exception e) {
                // Failures are logged with their stack trace and swallowed, so the save reports no
                // error to the caller.
                log.error("Unexpected error.", e);
            }
        }
    }

    /**
     * Save an target using batch.
     */
    private void saveTargetWithBatch() {
        EZJBreakOrContinueStatement bcStatement = (EZJBreakOrContinueStatement)statement;
        EZJObject target = bcStatement.getTarget();

        // Same rule as saveTarget: only labeled statements add a parameter set to the pool.
        if (target != null) {
            repository.getStmtPool().addParameter(INS_TARGET_STMT, new Object[]
                            {(Long)bcStatement.getId(),
                                    (Long)target.getId()},
                    dbConnection);
        }
    }

    /**
     * Retrieve an target.
     */
    private void retrieveTarget() {
        EZJBreakOrContinueStatement bcStatement = (EZJBreakOrContinueStatement)statement;
        EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_TARGET_STMT);
            ps.setLong(1, (Long)bcStatement.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_TARGET_STMT.getSql());
            if (rs.next()) {
                // model.getLabel resolves the stored id to the label object, and only the first
                // matching row is used.
                bcStatement.setTarget(model.getLabel(rs.getLong(2)));
            }
            rs.close();
        } catch (Exception e) {
            log.error("Unexpected error.", e);
        }
    }

    /**
     * Remove an target.
     */
    private void removeTarget() {
        EZJBreakOrContinueStatement statement = (EZJBreakOrContinueStatement)this.statement;
        // The delete is queued even when no target row was saved. For an unlabeled statement it
        // simply matches zero rows.
        repository.getStmtPool().
                addParameter(DEL_TARGET_STMT, new Long[]{(Long)this.statement.getId()}, dbConnection);
    }

    /**
     * Constructor
     * @param repo -
     */
    public EZJBreakOrContinueStatementRAO(EZJRepository repo) {
        super(repo);
    }

    /**
     * Pre Save an object.
     *
     * @param object -
     */
    @Override
    public void preSaveObject(EZJObject object) {
        statement = object;
        //save the statement
        if (start()) {
            // With batching, the common row is only queued and end() is not called here.
            if(repository.getStmtPool().hasBatch)
                saveStatementWithBatch();
            else {
                saveStatement();
                end();
            }
        }
    }

    /**
     * Save an object.
     *
     * @param object -
     */
    @Override
    public void saveObject(EZJObject object) {
        statement = object;
        // Relies on preSaveObject having been called first for the same object, so the common
        // statement row with this id is written before its target row.
        if (start()) {
            if(repository.getStmtPool().hasBatch)
                saveTargetWithBatch();
            else {
                saveTarget();
                end();
            }
        }
    }


    /**
     * Retrieve an object.
     *
     * @param object -
     */
    @Override
    public void retrieveObject(EZJObject object) {
        statement = object;
        // Retrieval always queries directly, regardless of hasBatch.
        if (start()) {
            retrieveTarget();
            end();
        }
    }


    /**
     * Retrieve an object as proxy.
     *
     * @param object -
     */
    @Override
    public void retrieveObjectAsProxy(EZJObject object) {
    }

    /**
     * Update an object.
     *
     * @param object -
     */
    @Override
    public void updateObject(EZJObject object) {
    }

    /**
     * Pre remove an object.
     *
     * @param object -
     */
    @Override
    public void preRemoveObject(EZJObject object) {
        statement = object;
        // The target row's delete is queued here, before removeObject removes the common statement
        // row.
        if (start())
            removeTarget();
    }


    /**
     * Remove an object.
     *
     * @param object -
     */
    @Override
    public void removeObject(EZJObject object) {
        statement = object;
        if (start()) {
            removeStatement();
            // Clears both flags, so the in-memory statement no longer counts as stored or as a
            // proxy.
            statement.setPersistent(false);
            statement.setProxy(false);
        }
    }
}
