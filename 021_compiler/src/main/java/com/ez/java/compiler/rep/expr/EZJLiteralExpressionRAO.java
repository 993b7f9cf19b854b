/*
 * Persists literal expressions in the literalexpressions table, one row per literal with its id,
 * an optional type reference id and the literal text. Every public method first assigns its
 * argument to the inherited expression field, which the private helpers cast and read.
 * preSaveObject stores the base expression row and saveObject stores the literal row, either
 * executed at once or queued on the statement pool when the pool has a batch. A missing type is
 * written as SQL NULL, and on retrieval such a row leaves the object's type untouched.
 */
package com.ez.java.compiler.rep.expr;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJLiteralExpression;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repository access object for the EZJ literal expression.
 *
 * @see EZJExpressionRAO
 */
public class EZJLiteralExpressionRAO extends EZJExpressionRAO
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Ltd\n5737-B16\n" +
            "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private static Logger log = LoggerFactory.getLogger( EZJLiteralExpressionRAO.class );

    /**
     * typeid is the second parameter and may be null. literal is the text from getValue.
     */
    private static final SqlStatement INS_LITERAL_EXPRESSION_STMT = new SqlStatement(
            RepConst.INS_LITERAL_EXP.ordinal(),
            "insert into literalexpressions (expressionid, typeid, literal) values (?, ?, ?)", 2 );

    /**
     * retrieveLiteralExpression reads this result by position, so the columns must be
     * expressionid, typeid and literal in that order.
     */
    private static final SqlStatement GET_LITERAL_EXPRESSION_STMT = new SqlStatement(
            RepConst.GET_LITERAL_EXP.ordinal(), "select * from literalexpressions where expressionid = ?", 2 );

    private static final SqlStatement DEL_LITERAL_EXPRESSION_STMT = new SqlStatement(
            RepConst.DEL_LITERAL_EXP.ordinal(), "delete from literalexpressions where expressionid = ?", 2 );

    private void saveLiteralExpression()
    {
        EZJLiteralExpression litExpression = (EZJLiteralExpression) expression;
        EZJObject type = litExpression.getType();

        try
        {
            PreparedStatement ps = dbConnection.getPreparedStmt( INS_LITERAL_EXPRESSION_STMT );
            ps.setLong( 1, (Long) litExpression.getId() );
            // A literal may have no type. In that case column 2 is set to NULL instead of reading
            // an id from a null object.
            if( type != null )
            {
                ps.setLong( 2, (Long) type.getId() );
            }
            else
            {
                ps.setNull( 2, 1 );
            }
            ps.setString( 3, litExpression.getValue() );
            ps.execute();
            log.debug( INS_LITERAL_EXPRESSION_STMT.getSql() );
        }
        catch( Exception e )
        {
            // Includes the literal text so the failing value can be found in the log. The error is
            // then rethrown.
            log.error( "saveLiteralExpression(); literal=" + litExpression.getValue(), e );
            throw new IllegalStateException( "saveLiteralExpression failed", e );
        }
    }

    private void saveLiteralExpressionWithBatch()
    {
        EZJLiteralExpression litExpression = (EZJLiteralExpression) expression;
        EZJObject type = litExpression.getType();
        // Stays null when the literal has no type, so the queued row carries null in the typeid
        // position. The literal's own id is only cast, not unboxed.
        Long id = null;
        if( type != null )
        {
            id = (Long) type.getId();
        }
        repository.getStmtPool().addParameter( INS_LITERAL_EXPRESSION_STMT,
                new Object[] { (Long) litExpression.getId(), id, litExpression.getValue() }, dbConnection );
    }

    private void retrieveLiteralExpression()
    {
        EZJLiteralExpression litExpression = (EZJLiteralExpression) expression;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try
        {
            PreparedStatement ps = dbConnection.getPreparedStmt( GET_LITERAL_EXPRESSION_STMT );
            ps.setLong( 1, (Long) litExpression.getId() );
            ResultSet rs = ps.executeQuery();
            log.debug( GET_LITERAL_EXPRESSION_STMT.getSql() );
            if( rs.next() )
            {
                // getLong returns 0 for SQL NULL, so wasNull is checked before the value is used.
                // For a row with no type, setType is skipped and the object's type stays as it
                // was.
                Long typeid = rs.getLong( 2 );
                if( !rs.wasNull() )
                {
                    // The model must map the id to an EZJReference. Any other kind throws a
                    // ClassCastException, which the catch below only logs.
                    litExpression.setType( (EZJReference) model.getExpression( typeid ) );
                }

                // Set whether or not a type was found. A NULL literal column gives null through
                // getString.
                litExpression.setValue( rs.getString( 3 ) );
            }
            rs.close();
        }
        catch( Exception e )
        {
            // Logged only, and the caller gets no exception. A failure after setType leaves the
            // type set but the value unread.
            log.error( "Unexpected error.", e );
        }
    }

    private void removeLiteralExpression()
    {

        EZJLiteralExpression expression = (EZJLiteralExpression) this.expression;

        // Only queues the delete by id, and the statement pool decides when it executes.
        repository.getStmtPool().addParameter( DEL_LITERAL_EXPRESSION_STMT,
                new Long[] { (Long) this.expression.getId() }, dbConnection );
    }

    public EZJLiteralExpressionRAO( EZJRepository repo )
    {
        super( repo );
    }

    @Override
    public void preSaveObject( EZJObject object )
    {
        expression = object;

        if( start() )
        {
            // The same batch split as in saveObject: with a batch the base row is queued and end()
            // is not called here; otherwise the row is written and end() follows.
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
                saveLiteralExpressionWithBatch();
            }
            else
            {
                // The finally makes end() run even when saveLiteralExpression throws its
                // IllegalStateException, so that exception reaches the caller only after end() has
                // run.
                try
                {
                    saveLiteralExpression();
                }
                finally
                {
                    end();
                }
            }
        }
    }

    @Override
    public void retrieveObject( EZJObject object )
    {
        expression = object;
        if( start() )
        {
            retrieveLiteralExpression();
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
            // Queues the literalexpressions delete. removeObject handles the base expression row
            // through removeExpression.
            removeLiteralExpression();
        }
    }

    @Override
    public void removeObject( EZJObject object )
    {

        expression = object;

        if( start() )
        {
            // After the base-row removal, the persistent and proxy flags are cleared so the object
            // is treated as no longer stored.
            removeExpression();
            expression.setPersistent( false );
            expression.setProxy( false );
        }
    }
}
