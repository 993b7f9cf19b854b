/*
 * Persists, loads and deletes switch statements, storing each as one switchstatements row with its
 * expression id plus one caseblocks row per case block. Every public hook first puts the object in
 * the shared statement field, which the private helpers read, and does nothing unless start()
 * returns true. preSaveObject writes the generic statement record through the inherited
 * saveStatement, and saveObject writes the switch and case block rows. Both write directly, or
 * through the statement pool when its hasBatch flag is set. Removal only queues deletes in the
 * pool: preRemoveObject queues the switch-specific rows and removeObject the generic record.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJSwitchStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJSwitchStatementRAO extends EZJStatementRAO
{

    // ---------- public constants ----------

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5737-B16\n" +
                                           "\ufffd\ufffd Copyright Acme Corp. 2003, 2016.\n" +
                                           "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                           "restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";



    // ---------- private constants ----------

    private static Logger log;

    /**
     * Links a switch statement id to the id of its switch expression.
     */
    private static final SqlStatement INS_SWITCH_STATEMENT_STMT;

    /**
     * One row per case block; the sequence column records the block's position.
     */
    private static final SqlStatement INS_CASE_BLOCK_STMT;

    private static final SqlStatement GET_SWITCH_STATEMENT_STMT;

    /**
     * Ordered by sequence so blocks are read back in the order they were stored.
     */
    private static final SqlStatement GET_CASE_BLOCKS_STMT;

    private static final SqlStatement DEL_SWITCH_STATEMENT_STMT;

    /**
     * Deletes every case block row of one switch statement in a single call.
     */
    private static final SqlStatement DEL_CASE_BLOCK_STMT;

    // ---------- static initializer ----------

    static
    {
        log = LoggerFactory.getLogger(EZJSwitchStatementRAO.class);

        INS_SWITCH_STATEMENT_STMT = new SqlStatement(RepConst.INS_SWITCH_STMT.ordinal(),
                                                     "insert into switchstatements (statementid, expressionid) values (?, ?)",
                                                     2);
        INS_CASE_BLOCK_STMT = new SqlStatement(RepConst.INS_CASE_BLOCK.ordinal(),
                                               "insert into caseblocks (statementid, caseblockid, sequence) values (?, ?, ?)",
                                               2);
        GET_SWITCH_STATEMENT_STMT = new SqlStatement(RepConst.GET_SWITCH_STMT.ordinal(),
                                                     "select * from switchstatements where statementid = ?",
                                                     2);
        GET_CASE_BLOCKS_STMT = new SqlStatement(RepConst.GET_CASE_BLOCKS.ordinal(),
                                                "select * from caseblocks where statementid = ? order by sequence",
                                                2);
        DEL_SWITCH_STATEMENT_STMT = new SqlStatement(RepConst.DEL_SWITCH_STMT.ordinal(),
                                                     "delete from switchstatements where statementid = ?",
                                                     2);
        DEL_CASE_BLOCK_STMT = new SqlStatement(RepConst.DEL_CASE_BLOCKS.ordinal(),
                                               "delete from caseblocks where statementid = ?",
                                               2);
    }


    // ---------- private ----------

    private void saveSwitchStatement()
    {
        EZJSwitchStatement switchStatement;
        EZJObject expression;

        switchStatement = (EZJSwitchStatement)statement;
        expression = switchStatement.getExpression();
        // The association is the switch statement paired with its expression, which is the content
        // of a switchstatements row.
        saveAssociation(switchStatement, expression, INS_SWITCH_STATEMENT_STMT);
    }

    /**
     * Writes the same switchstatements row as saveSwitchStatement, through the batch variant of
     * the association writer, for when the statement pool has batching on.
     */
    private void saveSwitchStatementWithBatch()
    {
        EZJSwitchStatement switchStatement;
        EZJObject expression;

        switchStatement = (EZJSwitchStatement)statement;
        expression = switchStatement.getExpression();
        saveAssociationWithBatch(switchStatement, expression, INS_SWITCH_STATEMENT_STMT);
    }

    private void saveCaseBlocks()
    {
        EZJSwitchStatement switchStatement;

        switchStatement = (EZJSwitchStatement)statement;
        // Passes the whole ordered list, and retrieveCaseBlocks later sorts on the sequence column
        // to rebuild that order.
        saveSequence(switchStatement, switchStatement.getCaseBlocks(), INS_CASE_BLOCK_STMT);
    }

    private void saveCaseBlocksWithBatch()
    {
        EZJSwitchStatement switchStatement;

        switchStatement = (EZJSwitchStatement)statement;
        saveSequenceWithBatch(switchStatement, switchStatement.getCaseBlocks(), INS_CASE_BLOCK_STMT);
    }

    private void retrieveSwitchStatement()
    {
        EZJSwitchStatement switchStatement;
        EZJRepositoryModel model;

        switchStatement = (EZJSwitchStatement)statement;
        // The repository model turns stored ids back into in-memory objects.
        model = (EZJRepositoryModel)repository.getModel();
        try
        {
            PreparedStatement ps;
            ResultSet rs;

            ps = dbConnection.getPreparedStmt(GET_SWITCH_STATEMENT_STMT);
            ps.setLong(1, (Long)statement.getId());
            rs = ps.executeQuery();
            log.debug(GET_SWITCH_STATEMENT_STMT.getSql());
            // Column 2 is read as the expression id. If no row matches, the expression is left as
            // it was.
            if (rs.next())
                switchStatement.setExpression(model.getExpression(rs.getLong(2)));
            rs.close();
        }

        catch (Exception e)
        {
            // The error is logged and swallowed, so the caller still goes on and calls end().
            log.error("Unexpected error.", e);
        }
    }

    private void retrieveCaseBlocks()
    {
        EZJSwitchStatement switchStatement;
        List<EZJBlock> blocks;
        EZJRepositoryModel model;

        switchStatement = (EZJSwitchStatement)statement;
        // Rows are appended to the live list from getCaseBlocks, so any blocks already in it stay
        // ahead of the loaded ones.
        blocks = switchStatement.getCaseBlocks();
        model = (EZJRepositoryModel)repository.getModel();
        try
        {
            PreparedStatement ps;
            ResultSet rs;

            ps = dbConnection.getPreparedStmt(GET_CASE_BLOCKS_STMT);
            ps.setLong(1, (Long)switchStatement.getId());
            rs = ps.executeQuery();
            log.debug(GET_CASE_BLOCKS_STMT.getSql());
            while (rs.next())
                blocks.add((EZJBlock)model.getStatement(rs.getLong(2)));
            rs.close();
        }

        catch (Exception e)
        {
            log.error("Unexpected error.", e);
        }
    }

    private void removeSwitchStatement()
    {
        EZJSwitchStatement statement;

        statement = (EZJSwitchStatement)this.statement;
        // The delete is only queued in the statement pool with the statement id as its single
        // parameter. It is not executed here.
        repository.getStmtPool().addParameter(DEL_SWITCH_STATEMENT_STMT,
                                              new Long[] { (Long)this.statement.getId() },
                                              dbConnection);
    }

    private void removeCaseBlocks()
    {
        EZJSwitchStatement statement;

        statement = (EZJSwitchStatement)this.statement;
        repository.getStmtPool().addParameter(DEL_CASE_BLOCK_STMT,
                                              new Long[] { (Long)this.statement.getId() },
                                              dbConnection);
    }


    // ---------- public ----------

    public EZJSwitchStatementRAO(EZJRepository repo)
    {
        super(repo);
    }

    @Override
    public void preSaveObject(EZJObject object)
    {
        // Set before start() so that the private helpers operate on this object.
        statement = object;
        // In batch mode the generic record is queued and end() is not called here. On the direct
        // path it is saved and then end() is called.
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
        // In both modes the switchstatements row is written before the case block rows.
        if (start())
            if (repository.getStmtPool().hasBatch)
            {
                saveSwitchStatementWithBatch();
                saveCaseBlocksWithBatch();
            }
            else
            {
                saveSwitchStatement();
                saveCaseBlocks();
                end();
            }
    }

    @Override
    public void retrieveObject(EZJObject object)
    {
        statement = object;
        if (start())
        {
            // The expression is loaded before the case blocks. Both helpers swallow their errors,
            // so end() runs even after a failed read.
            retrieveSwitchStatement();
            retrieveCaseBlocks();
            end();
        }
    }

    /**
     * No proxy loading is done for switch statements; the call has no effect.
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
        if (start())
        {
            // Case block deletes are queued ahead of the switchstatements delete for the same
            // statement id.
            removeCaseBlocks();
            removeSwitchStatement();
        }
    }

    @Override
    public void removeObject(EZJObject object)
    {
        statement = object;
        if (start())
        {
            // After the generic record is removed, both flags are cleared so the in-memory object
            // counts as neither stored nor a proxy.
            removeStatement();
            statement.setPersistent(false);
            statement.setProxy(false);
        }
    }

}
