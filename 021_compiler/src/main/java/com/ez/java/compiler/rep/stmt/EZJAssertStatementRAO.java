/*
 * Persists the assert-specific part of an assert statement in the assertstatements table: the
 * statement id, the id of the condition expression (left) and the optional message expression
 * (right). The caller drives the work in two phases: preSaveObject writes the common statement row
 * through the inherited saveStatement, then saveObject writes the assert row under the same id. On
 * removal, preRemoveObject queues the assert row's delete before removeObject removes the common
 * row. Every entry point first stores its argument in the inherited statement field and proceeds
 * only if start() returns true, and the statement pool's hasBatch flag chooses between queued and
 * immediate writes.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJAssertStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJAssertStatementRAO extends EZJStatementRAO {
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** Logger */
    private static Logger log = LoggerFactory.getLogger(EZJAssertStatementRAO.class);

    /** Constant SQL Statements */
    private static final SqlStatement INS_ASSERT_STATEMENT_STMT =
            new SqlStatement(RepConst.INS_ASSERT_STMT.ordinal(),
                    "insert into assertstatements (statementid, expression1, expression2) values(?, ?, ?)", 2);
    /**
     * select * is read by position, so the table's column order must match the insert: column 2 is
     * taken as expression1 and column 3 as expression2.
     */
    private static final SqlStatement GET_ASSERT_STATEMENT_STMT =
            new SqlStatement(RepConst.GET_ASSERT_STMT.ordinal(),
                    "select * from assertstatements where statementid = ?", 2);
    private static final SqlStatement DEL_ASSERT_STATEMENT_STMT =
            new SqlStatement(RepConst.DEL_ASSERT_STMT.ordinal(),
                    "delete from assertstatements where statementid = ?", 2);

    /**
     * Save an assert statement.
     */
    private void saveAssertStatement() {
        // The cast sits outside the try, so an object of another type throws a ClassCastException
        // to the caller instead of being logged.
        EZJAssertStatement assertStatement = (EZJAssertStatement)statement;
        EZJObject left = assertStatement.getLeft();
        EZJObject right = assertStatement.getRight();
        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(INS_ASSERT_STATEMENT_STMT);
            ps.setLong(1, (Long)statement.getId());
            // left is required: a null left throws inside the try and is only logged, so no assert
            // row gets written.
            ps.setLong(2, (Long)left.getId());
            // The message expression is optional. Without one, column 3 is bound to SQL NULL,
            // which retrieval detects with wasNull.
            if (right != null)
                ps.setLong(3, (Long)right.getId());
            else
                ps.setNull(3, Types.CHAR);
            ps.execute();
            log.debug(INS_ASSERT_STATEMENT_STMT.getSql());
        } catch (Exception e) {
            // Only the message is logged and nothing is rethrown, so the caller carries on as if
            // the row were saved.
            log.error(e.getMessage());
        }
    }

    /**
     * Save an assert statement using a batch.
     */
    private void saveAssertStatementWithBatch() {
        EZJAssertStatement assertStatement = (EZJAssertStatement)statement;
        EZJObject left = assertStatement.getLeft();
        EZJObject right = assertStatement.getRight();
        // Stays null when there is no message expression, and that null goes to the pool as the
        // third parameter.
        Long id = null;
        if (right != null)
            id = (Long)right.getId();
        repository.getStmtPool().addParameter(INS_ASSERT_STATEMENT_STMT, new Object[]
                {(Long)statement.getId(),
                        (Long)left.getId(), id},
                dbConnection);
    }

    /**
     * Retrieve an assert statement.
     */
    private void retrieveAssertStatement() {
        EZJAssertStatement assertStatement = (EZJAssertStatement)statement;
        EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();
        try {
            PreparedStatement ps = dbConnection.getPreparedStmt(GET_ASSERT_STATEMENT_STMT);
            ps.setLong(1, (Long)statement.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_ASSERT_STATEMENT_STMT.getSql());
            // Only the first matching row is read. If there is none, left and right keep their
            // current values.
            if (rs.next()) {
                assertStatement.setLeft(model.getExpression(rs.getLong(2)));
                // getLong returns 0 for SQL NULL, so wasNull must be checked right after reading.
                // Without that check, an assert with no message would get whatever
                // model.getExpression(0) returns as its right side.
                Long rightId = rs.getLong(3);
                if (!rs.wasNull())
                    assertStatement.setRight(model.getExpression(rightId));
            }
            rs.close();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Remove an assert statement.
     */
    private void removeAssertStatement() {
        EZJAssertStatement statement = (EZJAssertStatement)this.statement;
        // Unlike saving, the delete is always handed to the statement pool, whether or not
        // hasBatch is set.
        repository.getStmtPool().
                addParameter(DEL_ASSERT_STATEMENT_STMT, new Long[] {(Long)this.statement.getId()}, dbConnection);
    }

    /**
     * Constructor
     * @param repo -
     */
    public EZJAssertStatementRAO(EZJRepository repo) {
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
            // In batch mode the common row is only queued and end() is not called here. Only the
            // direct path calls end() after executing.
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
        // Must follow preSaveObject for the same object, which writes the common statement row
        // whose id this assert row shares.
        statement = object;
        if (start()) {
            if(repository.getStmtPool().hasBatch)
                saveAssertStatementWithBatch();
            else {
                saveAssertStatement();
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
        if (start()) {
            retrieveAssertStatement();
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
        // Queues the assert row's delete. It is called before removeObject, which removes the
        // common statement row.
        statement = object;
        if (start())
            removeAssertStatement();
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
            // After removal, the in-memory object is marked neither persistent nor a proxy.
            statement.setPersistent(false);
            statement.setProxy(false);
        }
    }
}
