/*
 * Persists labeled statements. Each one is a row in javastatements plus a row in labeledstatements
 * that links its id to the label's id and the inner statement's id. preSaveObject writes the
 * shared javastatements row through the base class. saveObject then writes the link row, so it
 * needs the id that the earlier step set. Both steps go straight to the database or, when the
 * statement pool has batching on, into the pool. retrieveObject reads the link row back into the
 * object, and preRemoveObject then removeObject queue deletion of the link row and of the base
 * row.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJLabeledStatement;
import com.ez.java.compiler.rep.EZJRepositoryModel;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJLabeledStatementRAO extends EZJStatementRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" +
			   "5737-B16\n" +
			   "\ufffd\ufffd Copyright Acme Ltd. 2003, 2016.\n" +
			   "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			   "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
    private static Logger log = LoggerFactory.getLogger(EZJLabeledStatementRAO.class);
    
    /**
     * The third column, labeledstatementid, holds the id of the inner statement, not of this one;
     * this statement's own id goes in statementid.
     */
    private static final SqlStatement INS_LABELED_STATEMENT_STMT = new SqlStatement(
			RepConst.INS_LABELED_STMT.ordinal(),
			"insert into labeledstatements (statementid, labelid, labeledstatementid) values (?, ?, ?)",
			Statement.NO_GENERATED_KEYS);
    
    /**
     * retrieveLabeledStatement reads this select * result by position, taking column 2 as the
     * label id and column 3 as the inner statement id, so the table's column order matters.
     */
    private static final SqlStatement GET_LABELED_STATEMENT_STMT = new SqlStatement(
			RepConst.GET_LABELED_STMT.ordinal(),
			"select * from labeledstatements where statementid = ?",
			Statement.NO_GENERATED_KEYS);
    
    private static final SqlStatement DEL_LABELED_STATEMENT_STMT = new SqlStatement(
			RepConst.DEL_LABELED_STMT.ordinal(),
			"delete from labeledstatements where statementid = ?",
			Statement.NO_GENERATED_KEYS);

    /**
     * Writes the link row at once. Failures are logged and swallowed, so the caller is not told
     * the row is absent; these include a ClassCastException when an id is not a Long and a
     * NullPointerException when the label or inner statement is missing.
     */
    private void saveLabeledStatement() {
        EZJLabeledStatement lblStatement = (EZJLabeledStatement) statement;
            try {
				PreparedStatement ps = dbConnection.getPreparedStmt(INS_LABELED_STATEMENT_STMT);
				ps.setLong(1, (Long) lblStatement.getId());
				ps.setLong(2, (Long) lblStatement.getLabel().getId());
				ps.setLong(3, (Long) lblStatement.getStatement().getId());
				ps.execute();
				log.debug(INS_LABELED_STATEMENT_STMT.getSql());
			} catch (Exception e) {
				log.error("Unexpected error.", e);
			}
    }
    
    /**
     * Queues the same three values as saveLabeledStatement on the shared pool instead of running
     * the insert. The casts here sit outside any try, so a bad id throws to the caller.
     */
    private void saveLabeledStatementWithBatch() {
        EZJLabeledStatement lblStatement = (EZJLabeledStatement) statement;
            repository.getStmtPool().addParameter(INS_LABELED_STATEMENT_STMT, new Object[] {(Long) lblStatement.getId(),
            (Long) lblStatement.getLabel().getId(), (Long) lblStatement.getStatement().getId()}, 
                    dbConnection);
    }

    private void retrieveLabeledStatement() {
        EZJLabeledStatement lblStatement = (EZJLabeledStatement) statement;
        EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
        try {
        	PreparedStatement ps = dbConnection.getPreparedStmt(GET_LABELED_STATEMENT_STMT);
			ps.setLong(1, (Long)statement.getId());
            ResultSet rs = ps.executeQuery();
            log.debug(GET_LABELED_STATEMENT_STMT.getSql());
            // At most one row is read; with none, the label and inner statement keep whatever they
            // held. Both are looked up by id in the repository model rather than built here.
            if (rs.next()) {
            	lblStatement.setLabel(model.getLabel(rs.getLong(2)));
            	lblStatement.setStatement(model.getStatement(rs.getLong(3)));
            }
            rs.close();
        } catch (Exception e) {
            log.error(e.getMessage());
        }

    }

    private void removeLabeledStatement() {
        EZJLabeledStatement statement = (EZJLabeledStatement) this.statement;
        // Deletion is queued on the pool even when batching is off.
        repository.getStmtPool().addParameter(DEL_LABELED_STATEMENT_STMT, new Long[] {(Long) this.statement.getId()},
                dbConnection);
    }
    
    //----- public interface ------------------------------------
    
    public EZJLabeledStatementRAO(EZJRepository repo) {
        super(repo);
    }

    public void preSaveObject(EZJObject object) {
        statement = object;

        // On the non-batch path saveStatement stores the generated key as the object's id, which
        // saveObject later writes into labeledstatements; end() is called only on that path.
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
     * Call after preSaveObject for the same object, since the link row uses the id set there.
     */
    public void saveObject(EZJObject object) {
        statement = object;

        if (start()) {
            if (repository.getStmtPool().hasBatch) {
                saveLabeledStatementWithBatch();
            } else {
            saveLabeledStatement();
            end();
            }
        }
    }

    public void retrieveObject(EZJObject object) {
        statement = object;

        if (start()) {
            retrieveLabeledStatement();
            end();
        }

    }

    public void retrieveObjectAsProxy(EZJObject object) {}

    public void updateObject(EZJObject object) {}

    public void preRemoveObject(EZJObject object) {
        statement = object;

        if (start()) {
            removeLabeledStatement();
        }
    }

    /**
     * Queues deletion of the javastatements row and marks the object neither persistent nor a
     * proxy; preRemoveObject is the step that queues the labeledstatements row.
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
