/*
 * Persists instanceof expressions in the iofexpressions table, one row per expression holding its
 * own id, the id of the tested expression and the id of the instance type reference. Each public
 * entry point first stores its argument in the inherited expression field, and the private helpers
 * then read and cast that field, so a helper must never run before that assignment. Saving has two
 * phases: preSaveObject writes the base expression through inherited helpers, and saveObject
 * writes the instanceof row, either at once or queued on the repository's statement pool when that
 * pool has a batch. Retrieval rebuilds both links from ids through the repository model, and
 * removal queues deletes on the pool.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJInstanceOfExpression;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repository access object for the EZJ instanceof expression.
 *
 * @see EZJExpressionRAO
 */
public class EZJInstanceOfExpressionRAO extends EZJExpressionRAO
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd\n5737-B16\n" +
            "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private static Logger log = LoggerFactory.getLogger( EZJInstanceOfExpressionRAO.class );

    /**
     * Parameters are the expression's own id, then the tested expression's id, then the type
     * reference's id, and both save paths fill them in that order.
     */
    private static final SqlStatement INS_INSTANCE_OF_EXPRESSION_STMT = new SqlStatement(
            RepConst.INS_INSTANCE_OF_EXP.ordinal(),
            "insert into iofexpressions (expressionid, theexpressionid, typeid) values (?, ?, ?)", 2 );

    /**
     * retrieveInstanceOfExpression reads this result by column position, so the table must list
     * expressionid, theexpressionid and typeid in that order.
     */
    private static final SqlStatement GET_IOF_EXP_STMT = new SqlStatement( RepConst.GET_INSTANCE_OF_EXP.ordinal(),
            "select * from iofexpressions where expressionid = ?", 2 );

    private static final SqlStatement DEL_INSTANCE_OF_EXPRESSION_STMT = new SqlStatement(
            RepConst.DEL_INSTANCE_OF_EXP.ordinal(), "delete from iofexpressions where expressionid = ?", 2 );

    /**
     * Direct insert used when the statement pool has no batch. All three ids are unboxed from
     * Long, so a null id throws before execute. That failure and any SQL error are logged and
     * rethrown, so the caller knows the row is missing.
     */
    private void saveInstanceOfExpression()
    {
        EZJInstanceOfExpression iofExpression = (EZJInstanceOfExpression) expression;
        EZJObject theExpression = iofExpression.getExpression();
        EZJReference type = iofExpression.getInstanceType();

        try
        {
            PreparedStatement ps = dbConnection.getPreparedStmt( INS_INSTANCE_OF_EXPRESSION_STMT );
            ps.setLong( 1, (Long) iofExpression.getId() );
            ps.setLong( 2, (Long) theExpression.getId() );
            ps.setLong( 3, (Long) type.getId() );
            ps.execute();
            log.debug( INS_INSTANCE_OF_EXPRESSION_STMT.getSql() );
        }
        catch( Exception e )
        {
            log.error( "Unexpected error.", e );
            throw new RuntimeException( "Unable to save instanceof expression.", e );
        }
    }

    /**
     * Queues one parameter row instead of executing it. The ids are only cast, not unboxed, so a
     * null id goes into the row rather than failing here as it does on the direct path.
     */
    private void saveInstanceOfExpressionWithBatch()
    {
        EZJInstanceOfExpression iofExpression = (EZJInstanceOfExpression) expression;
        EZJObject theExpression = iofExpression.getExpression();
        EZJReference type = iofExpression.getInstanceType();

        repository.getStmtPool().addParameter( INS_INSTANCE_OF_EXPRESSION_STMT,
                new Object[] { (Long) iofExpression.getId(), (Long) theExpression.getId(), (Long) type.getId() },
                dbConnection );
    }

    private void retrieveInstanceOfExpression()
    {
        EZJInstanceOfExpression iofExpression = (EZJInstanceOfExpression) expression;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try
        {
            PreparedStatement ps = dbConnection.getPreparedStmt( GET_IOF_EXP_STMT );
            ps.setLong( 1, (Long) iofExpression.getId() );
            ResultSet rs = ps.executeQuery();
            log.debug( GET_IOF_EXP_STMT.getSql() );
            if( rs.next() )
            {
                // Column 2 resolves through the model to the operand. Column 3 is cast to
                // EZJReference, so the model must map that id to a reference, or a
                // ClassCastException is thrown and only logged. If no row matches, both links stay
                // as they were.
                iofExpression.setExpression( model.getExpression( rs.getLong( 2 ) ) );
                iofExpression.setInstanceType( (EZJReference) model.getExpression( rs.getLong( 3 ) ) );
            }
            rs.close();
        }
        catch( Exception e )
        {
            // Errors are logged only. The caller gets no exception, and the object keeps whatever
            // was set before the failure.
            log.error( "Unexpected error.", e );
        }
    }

    /**
     * Only queues the delete by id on the statement pool, and the pool decides when it runs.
     */
    private void removeInstanceOfExpression()
    {
        EZJInstanceOfExpression expression = (EZJInstanceOfExpression) this.expression;
        repository.getStmtPool().addParameter( DEL_INSTANCE_OF_EXPRESSION_STMT,
                new Long[] { (Long) this.expression.getId() }, dbConnection );
    }

    public EZJInstanceOfExpressionRAO( EZJRepository repo )
    {
        super( repo );
    }

    @Override
    public void preSaveObject( EZJObject object )
    {
        expression = object;

        // The body runs only when start() returns true. With a batch pool the base row is queued
        // and end() is not called in this branch; without one the row is written at once and end()
        // follows.
        if( start() )
        {
            if( repository.getStmtPool().hasBatch )
            {
                saveExpressionWithBatch();
            }
            else
            {
                saveExpression();
                end();
            }
        }
    }

    @Override
    public void saveObject( EZJObject object )
    {
        expression = object;

        if( start() )
        {
            if( repository.getStmtPool().hasBatch )
            {
                saveInstanceOfExpressionWithBatch();
            }
            else
            {
                saveInstanceOfExpression();
                end();
            }
        }
    }

    @Override
    public void retrieveObject( EZJObject object )
    {
        expression = object;

        if( start() )
        {
            retrieveInstanceOfExpression();
            end();
        }
    }

    @Override
    public void retrieveObjectAsProxy( EZJObject object )
    {

    }

    @Override
    public void updateObject( EZJObject object )
    {

    }

    @Override
    public void preRemoveObject( EZJObject object )
    {
        expression = object;

        if( start() )
        {
            // Queues the iofexpressions delete. removeObject then removes the base expression row
            // through removeExpression.
            removeInstanceOfExpression();
        }
    }

    @Override
    public void removeObject( EZJObject object )
    {

        expression = object;

        if( start() )
        {
            // Runs the inherited base-row removal, then clears the persistent and proxy flags so
            // the in-memory object no longer counts as stored.
            removeExpression();

            expression.setPersistent( false );
            expression.setProxy( false );
        }
    }
}
