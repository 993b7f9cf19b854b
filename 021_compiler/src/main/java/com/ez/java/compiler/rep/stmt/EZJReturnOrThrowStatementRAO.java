/*
 * Persists return and throw statements as a javastatements row plus, when the statement has an
 * expression, a returnedorthrown row pairing the statement id with the expression id.
 * preSaveObject writes the base row through EZJStatementRAO. saveObject then writes the pairing
 * through the inherited association helpers, either directly or through the statement pool when
 * batching is on. retrieveObject restores the expression from the repository model.
 * preRemoveObject and removeObject queue deletion of the pairing row and of the base row.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJReturnOrThrowStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJReturnOrThrowStatementRAO extends EZJStatementRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" +
			   "5737-B16\n" +
			   "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" +
			   "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			   "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
    private static Logger log = LoggerFactory.getLogger(EZJReturnOrThrowStatementRAO.class);
    
    private static final SqlStatement INS_RETURN_THROW_STATEMENT_STMT = new SqlStatement(
			RepConst.INS_RETURN_THROW_STMT.ordinal(),
			"insert into returnedorthrown (statementid, expressionid) values (?, ?)",
			Statement.NO_GENERATED_KEYS);
    
    /**
     * retrieveReturnOrThrowStatement reads this select * result by position, treating column 2 as
     * the expression id, so the table must keep statementid before expressionid.
     */
    private static final SqlStatement GET_RETURN_THROW_STATEMENT_STMT = new SqlStatement(
			RepConst.GET_RETURN_THROW_STMT.ordinal(),
			"select * from returnedorthrown where statementid = ?",
			Statement.NO_GENERATED_KEYS);
    
    private static final SqlStatement DEL_RETURN_THROW_STATEMENT_STMT = new SqlStatement(
			RepConst.DEL_RETURN_THROW_STMT.ordinal(),
			"delete from returnedorthrown where statementid = ?",
			Statement.NO_GENERATED_KEYS);

    /**
     * A statement with no expression gets no returnedorthrown row at all; when it is read back,
     * the missing row leaves the expression untouched rather than failing.
     */
    private void saveReturnOrThrowStatement() {
        EZJReturnOrThrowStatement rtStatement = (EZJReturnOrThrowStatement) statement;
        EZJObject expression = rtStatement.getExpression();
        if (expression != null) {
        	saveAssociation(rtStatement, expression, INS_RETURN_THROW_STATEMENT_STMT);
        }
    }
    
    /**
     * Uses the same null check as saveReturnOrThrowStatement, so batch and direct saves write rows
     * for the same statements.
     */
    private void saveReturnOrThrowStatementWithBatch() {
        EZJReturnOrThrowStatement rtStatement = (EZJReturnOrThrowStatement) statement;
        EZJObject expression = rtStatement.getExpression();
        if (expression != null) {
        	saveAssociationWithBatch(rtStatement, expression, INS_RETURN_THROW_STATEMENT_STMT);
        }
    }
    
    private void retrieveReturnOrThrowStatement() {
        EZJReturnOrThrowStatement rtStatement = (EZJReturnOrThrowStatement) statement;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_RETURN_THROW_STATEMENT_STMT);
			// The cast assumes the id is a Long, as saveStatement sets it from the generated key;
			// any other type is caught and only its message is logged.
			ps.setLong(1, (Long)statement.getId());
        	ResultSet rs = ps.executeQuery();
        	log.debug(GET_RETURN_THROW_STATEMENT_STMT.getSql());
        	// Only the first row is used; the expression object comes from the repository model by
        	// its id.
        	if (rs.next()) {
        		rtStatement.setExpression(model.getExpression(rs.getLong(2)));
        	}
        	rs.close();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }
    
    private void removeReturnOrThrowStatement() {
        EZJReturnOrThrowStatement statement = (EZJReturnOrThrowStatement) this.statement;
        // Deletion is queued on the pool whether or not batching is on.
        repository.getStmtPool().addParameter(DEL_RETURN_THROW_STATEMENT_STMT, new Long[] {(Long) this.statement.getId()},
                dbConnection);
    }

    //----- public interface -------------------------------------
    
    public EZJReturnOrThrowStatementRAO(EZJRepository repo) {
        super(repo);
    }

    public void preSaveObject(EZJObject object) {
        statement = object;

        // On the direct path the base insert sets the object's id from the generated key, which
        // saveReturnOrThrowStatement needs; end() runs only on that path.
        if (start()) {
            if (repository.getStmtPool().hasBatch) {
                saveStatementWithBatch();
            } else {
                saveStatement();
                end();
            }
        }

    }

    /**
     * Call after preSaveObject for the same object, since the pairing row is keyed by the id set
     * there.
     */
    public void saveObject(EZJObject object) {
        statement = object;

        if (start()) {
            if (repository.getStmtPool().hasBatch) {
                saveReturnOrThrowStatementWithBatch();
            } else {
            saveReturnOrThrowStatement();
            end();
            }
        }

    }

    public void retrieveObject(EZJObject object) {
        statement = object;

        if (start()) {
            retrieveReturnOrThrowStatement();
            end();
        }

    }

    public void retrieveObjectAsProxy(EZJObject object) {}

    public void updateObject(EZJObject object) {}

    public void preRemoveObject(EZJObject object) {
        statement = object;

        if (start()) {
            removeReturnOrThrowStatement();
        }
    }

    /**
     * Queues the base row's deletion and clears the persistent and proxy flags; preRemoveObject
     * queues the returnedorthrown row separately.
     */
    public void removeObject(EZJObject object) {
        statement = object;

        if (start()) {
            removeStatement();
            statement.setPersistent(false);
            statement.setProxy(false);
        }
    }

}
