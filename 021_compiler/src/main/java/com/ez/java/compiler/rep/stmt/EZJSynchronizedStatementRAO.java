/*
 * Persists, loads and deletes synchronized statements, each stored as one synchronizedstatements
 * row holding the statement id, the lock expression id and the body block id. The public hooks set
 * the shared statement field and act only when start() returns true. preSaveObject stores the
 * generic record and saveObject this row, either directly or through the statement pool when
 * hasBatch is set. A direct save rethrows failures as RuntimeException, while a load only logs
 * them. Deletion is queued in the pool.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJSynchronizedStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJSynchronizedStatementRAO extends EZJStatementRAO
{

    // ---------- public constants ----------

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n" +
                                           "\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";



    // ---------- private constants ----------

    private static Logger log;

    private static final SqlStatement INS_SYNCHRONIZED_STATEMENT_STMT;

    private static final SqlStatement GET_SYNCHRONIZED_STATEMENT_STMT;

    private static final SqlStatement DEL_SYNCHRONIZED_STATEMENT_STMT;

    // ---------- static initializer ----------

    static
    {
        log = LoggerFactory.getLogger(EZJSynchronizedStatementRAO.class);

        // The three placeholders are bound in the same order on both save paths: statement id,
        // expression id, block id.
        INS_SYNCHRONIZED_STATEMENT_STMT = new SqlStatement(RepConst.INS_SYNCHRONIZED_STMT.ordinal(),
                                                           "insert into synchronizedstatements (statementid, expressionid, blockid)" +
                                                           "values (?, ?, ?)",
                                                           2);
        GET_SYNCHRONIZED_STATEMENT_STMT = new SqlStatement(RepConst.GET_SYNCHRONIZED_STMT.ordinal(),
                                                           "select * from synchronizedstatements where statementid = ?",
                                                           2);
        DEL_SYNCHRONIZED_STATEMENT_STMT = new SqlStatement(RepConst.DEL_SYNCHRONIZED_STMT.ordinal(),
                                                           "delete from synchronizedstatements where statementid = ?",
                                                           2);
    }


    // ---------- private ----------

    private void saveSynchronizedStatement()
    {
        EZJSynchronizedStatement syncedStatement; 
        
        syncedStatement = (EZJSynchronizedStatement)statement;
        try
        {
            PreparedStatement ps;
            
            // Gets from the connection the prepared statement registered for this SqlStatement.
            ps = dbConnection.getPreparedStmt(INS_SYNCHRONIZED_STATEMENT_STMT);
            ps.setLong(1, (Long)syncedStatement.getId());
            // A null expression or block throws here inside the try. The error is logged and
            // rethrown, and no row is written.
            ps.setLong(2, (Long)syncedStatement.getExpression().getId());
            ps.setLong(3, (Long)syncedStatement.getBlock().getId());
            // The SQL is logged only after a successful execute.
            ps.execute();
            log.debug(INS_SYNCHRONIZED_STATEMENT_STMT.getSql());
        }
        
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            // Wrapping the error makes it leave saveObject before end() is reached.
            throw new RuntimeException(e);
        }
    }

    private void saveSynchronizedStatementWithBatch()
    {
        EZJSynchronizedStatement syncedStatement;
        
        syncedStatement = (EZJSynchronizedStatement)statement;
        // No try here: a null expression or block makes getId throw a NullPointerException
        // straight to the caller before anything is queued.
        repository.getStmtPool().addParameter(INS_SYNCHRONIZED_STATEMENT_STMT,
                                              new Object[] { (Long)syncedStatement.getId(),
                                                             (Long)syncedStatement.getExpression().getId(),
                                                             (Long)syncedStatement.getBlock().getId() },
                                              dbConnection);
    }

    private void retrieveSynchronizedStatement()
    {
        EZJSynchronizedStatement syncedStatement;
        EZJRepositoryModel model;
        
        syncedStatement = (EZJSynchronizedStatement)statement;
        model = (EZJRepositoryModel)repository.getModel();
        try
        {
            PreparedStatement ps;
            ResultSet rs;
            
            ps = dbConnection.getPreparedStmt(GET_SYNCHRONIZED_STATEMENT_STMT);
            ps.setLong(1, (Long)syncedStatement.getId());
            rs = ps.executeQuery();
            log.debug(GET_SYNCHRONIZED_STATEMENT_STMT.getSql());
            // Column 2 is read as the expression id and column 3 as the block id. If no row
            // matches, both fields stay unchanged.
            if (rs.next())
            {
                syncedStatement.setExpression(model.getExpression(rs.getLong(2)));
                // The stored block id must resolve to an EZJBlock, or the cast throws and is
                // caught below.
                syncedStatement.setBlock((EZJBlock)model.getStatement(rs.getLong(3)));
            }
            rs.close();
        }
        
        catch (Exception e)
        {
            // Only the message is logged, without the stack trace, and the error is swallowed so
            // retrieveObject still calls end().
            log.error(e.getMessage());
        }
    }

    private void removeSynchronizedStatement()
    {
        EZJSynchronizedStatement statement;
        
        statement = (EZJSynchronizedStatement)this.statement;
        // Queues the delete of the single row. There are no child rows to delete first.
        repository.getStmtPool().addParameter(DEL_SYNCHRONIZED_STATEMENT_STMT, 
                                              new Long[] { (Long)this.statement.getId() },
                                              dbConnection);
    }


    // ---------- public ----------

    public EZJSynchronizedStatementRAO(EZJRepository repo)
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
        // Same split as preSaveObject: the batch path queues the row without calling end(), and
        // the direct path writes it and then calls end().
        if (start())
            if (repository.getStmtPool().hasBatch)
                saveSynchronizedStatementWithBatch();
            else
            {
                saveSynchronizedStatement();
                end();
            }
    }

    @Override
    public void retrieveObject(EZJObject object)
    {
        statement = object;
        if (start())
        {
            // end() runs even if the load failed, because retrieveSynchronizedStatement swallows
            // its errors.
            retrieveSynchronizedStatement();
            end();
        }
    }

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
        // One delete covers all synchronized-specific data, since it all lives in a single row.
        if (start())
            removeSynchronizedStatement();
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
