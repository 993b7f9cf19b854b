/*
 * Persists, loads and deletes try statements as one trystatements row holding the statement id,
 * the try block id and a finally block id that is NULL when there is no finally. The public hooks
 * store the object in the shared statement field and act only when start() returns true. Saving
 * goes either directly or through the statement pool's batch when hasBatch is set. Loading uses
 * wasNull to restore the absent-finally case faithfully. Deletes are queued in the pool.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJTryStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJTryStatementRAO extends EZJStatementRAO
{

    // ---------- public constants ----------

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n" +
                                           "\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";



    // ---------- private constants ----------

    private static Logger log;

    private static final SqlStatement INS_TRY_STATEMENT_STMT;

    private static final SqlStatement GET_TRY_STATEMENT_STMT;

    private static final SqlStatement DEL_TRY_STATEMENT_STMT;

    // ---------- static initializer ----------

    static
    {
        log = LoggerFactory.getLogger(EZJTryStatementRAO.class);

        // The tryblock column is always bound. finallyblock receives SQL NULL when the statement
        // has no finally block.
        INS_TRY_STATEMENT_STMT = new SqlStatement(RepConst.INS_TRY_STMT.ordinal(),
                                                  "insert into trystatements (statementid, tryblock, finallyblock) values (?, ?, ?)",
                                                  2);
        GET_TRY_STATEMENT_STMT = new SqlStatement(RepConst.GET_TRY_STMT.ordinal(),
                                                  "select * from trystatements where statementid = ?",
                                                  2);
        DEL_TRY_STATEMENT_STMT = new SqlStatement(RepConst.DEL_TRY_STMT.ordinal(),
                                                  "delete from trystatements where statementid = ?",
                                                  2);
    }


    // ---------- private ----------

    private void saveTryStatement()
    {
        EZJTryStatement tryStatement;
        EZJBlock finallyBlock;

        tryStatement = (EZJTryStatement)statement;
        finallyBlock = tryStatement.getFinallyBlock();
        try
        {
            PreparedStatement ps;

            ps = dbConnection.getPreparedStmt(INS_TRY_STATEMENT_STMT);
            ps.setLong(1, (Long)tryStatement.getId());
            // A null try block throws here. The catch below logs and swallows it, no row is
            // written, and saveObject still calls end().
            ps.setLong(2, (Long)tryStatement.getTryBlock().getId());
            // A missing finally block is stored as SQL NULL rather than an id, which
            // retrieveTryStatement detects with wasNull.
            if (finallyBlock != null)
                ps.setLong(3, (Long)finallyBlock.getId());
            else
                ps.setNull(3, 1);
            ps.execute();
            log.debug(INS_TRY_STATEMENT_STMT.getSql());
        }

        catch (Exception e)
        {
            // Errors are only logged, so the caller cannot tell that the row was not written.
            log.error("Unexpected error.", e);
        }
    }

    private void saveTryStatementWithBatch()
    {
        EZJTryStatement tryStatement;
        EZJBlock finallyBlock;
        Long id;

        tryStatement = (EZJTryStatement)statement;
        finallyBlock = tryStatement.getFinallyBlock();
        // The id stays null without a finally block and is passed unchanged as the third queued
        // value.
        id = null;
        if (finallyBlock != null)
            id = (Long)finallyBlock.getId();
        repository.getStmtPool().addParameter(INS_TRY_STATEMENT_STMT,
                                              new Object[] { (Long)tryStatement.getId(),
                                                             (Long)tryStatement.getTryBlock().getId(),
                                                             id },
                                              dbConnection);
    }

    private void retrieveTryStatement()
    {
        EZJTryStatement tryStatement;
        EZJRepositoryModel model;

        tryStatement = (EZJTryStatement)statement;
        model = (EZJRepositoryModel)repository.getModel();
        try
        {
            PreparedStatement ps;
            ResultSet rs;

            ps = dbConnection.getPreparedStmt(GET_TRY_STATEMENT_STMT);
            ps.setLong(1, (Long)tryStatement.getId());
            rs = ps.executeQuery();
            log.debug(GET_TRY_STATEMENT_STMT.getSql());
            if (rs.next())
            {
                long finallyId;

                // Column 2 is read as the try block id. The cast requires it to resolve to an
                // EZJBlock.
                tryStatement.setTryBlock((EZJBlock)model.getStatement(rs.getLong(2)));
                // getLong returns 0 for SQL NULL, so wasNull decides. For example, a stored NULL
                // gives finallyId 0 and wasNull true, and the finally block is left unset.
                finallyId = rs.getLong(3);
                if (!rs.wasNull())
                    tryStatement.setFinallyBlock((EZJBlock)model.getStatement(finallyId));
            }
            rs.close();
        }

        catch (Exception e)
        {
            // The error is logged and swallowed, so retrieveObject still calls end().
            log.error("Unexpected error.", e);
        }
    }

    private void removeTryStatement()
    {
        EZJTryStatement statement;
        
        statement = (EZJTryStatement)this.statement;
        // Queues the delete of this statement's single trystatements row.
        repository.getStmtPool().addParameter(DEL_TRY_STATEMENT_STMT,
                                              new Long[] { (Long)this.statement.getId() },
                                              dbConnection);
    }


    // ---------- public ----------

    public EZJTryStatementRAO(EZJRepository repo)
    {
        super(repo);
    }

    @Override
    public void preSaveObject(EZJObject object)
    {
        statement = object;
        // In batch mode end() is not called here. The direct path saves the generic record and
        // then calls end().
        if (start())
            if (repository.getStmtPool().hasBatch)
                saveStatementWithBatch();
            else
            {
                saveStatement();
                end();
            }
    }

    @Override
    public void saveObject(EZJObject object)
    {
        statement = object;
        // The batch path queues the row without calling end(). The direct path writes it and then
        // calls end().
        if (start())
            if (repository.getStmtPool().hasBatch)
                saveTryStatementWithBatch();
            else
            {
                saveTryStatement();
                end();
            }
    }

    @Override
    public void retrieveObject(EZJObject object)
    {
        statement = object;
        if (start())
        {
            // end() runs whether or not the load succeeded, because retrieveTryStatement swallows
            // its errors.
            retrieveTryStatement();
            end();
        }
    }

    /**
     * No proxy loading is done for try statements; the call has no effect.
     */
    @Override
    public void retrieveObjectAsProxy(EZJObject object)
    {
    }

    @Override
    public void updateObject(EZJObject object)
    {
    }

    @Override
    public void preRemoveObject(EZJObject object)
    {
        statement = object;
        // A single queued delete covers all try-specific data.
        if (start())
            removeTryStatement();
    }

    @Override
    public void removeObject(EZJObject object)
    {
        statement = object;
        if (start())
        {
            // Clears both flags after the generic record is removed, so the object is no longer
            // treated as stored or as a proxy.
            removeStatement();
            statement.setPersistent(false);
            statement.setProxy(false);
        }
    }

}
