/*
 * Maps a block statement between the in-memory model and four tables: blocks, localvariables,
 * localstructures and localstatements, all keyed by the block's id. Each public entry point stores
 * the object in the inherited statement field and calls start(), running its private helpers only
 * when that returns true. Saving follows one of two paths: when the repository's statement pool
 * has batching on, rows are queued and end() is not called here; otherwise the inserts run at once
 * and end() follows. Retrieval always runs at once, reading the block row first and then the three
 * link tables. Removal is split: preRemoveObject queues the deletes, and removeObject removes the
 * inherited statement data and resets the object's flags.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJBlockKind;
import com.ez.java.compiler.mem.EZJScope;
import com.ez.java.compiler.mem.EZJScopeKind;
import com.ez.java.compiler.mem.EZJStatementList;
import com.ez.java.compiler.mem.EZJStructure;
import com.ez.java.compiler.mem.EZJStructureList;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJVariableList;
import com.ez.java.compiler.rep.stmt.EZJStatementRAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for synchronizing Block data from the database with the internal block model.
 *
 */
public class EZJBlockRAO extends EZJStatementRAO {
	
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n" +
		"\ufffd\ufffd Copyright Acme Systems 2003, 2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
		
	private static final Logger log = LoggerFactory.getLogger(EZJBlockRAO.class);

	/*** statements */
	private static final SqlStatement INS_BLOCK_STMT =
		new SqlStatement(RepConst.INS_BLOCK.ordinal(),
			"insert into blocks (statementid, blockkind, switchlabelid, " +
			"scopeid, scopekind) values(?, ?, ?, ?, ?)", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement INS_LOCAL_VARIABLE_STMT =
		new SqlStatement(RepConst.INS_LOCAL_VARIABLE.ordinal(),
			"insert into localvariables (blockid, variableid) values (?, ?)", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement INS_LOCAL_STRUCTURE_STMT =
		new SqlStatement(RepConst.INS_LOCAL_STRUCTURE.ordinal(),
			"insert into localstructures (blockid, structureid) values (?, ?)", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement INS_LOCAL_STATEMENT_STMT =
		new SqlStatement(RepConst.INS_LOCAL_STATEMENT.ordinal(),
			"insert into localstatements (blockid, statementid) values (?, ?)", Statement.NO_GENERATED_KEYS);

	/**
	 * The query selects every column, and retrieveBlock reads columns 2 to 5 by position, so they
	 * must keep the insert's column order.
	 */
	private static final SqlStatement GET_BLOCK_STMT =
		new SqlStatement(RepConst.GET_BLOCK.ordinal(),
			"select * from blocks where statementid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement GET_LOCAL_VARIABLES_STMT =
		new SqlStatement(RepConst.GET_LOCAL_VARIABLES.ordinal(),
			"select * from localvariables where blockid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement GET_LOCAL_STRUCTURES_STMT =
		new SqlStatement(RepConst.GET_LOCAL_STRUCTURES.ordinal(),
			"select * from localstructures where blockid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement GET_LOCAL_STATEMENTS_STMT =
		new SqlStatement(RepConst.GET_LOCAL_STATEMENTS.ordinal(),
			"select * from localstatements where blockid = ?", Statement.NO_GENERATED_KEYS);

	/**
	 * The link-table deletes below filter on blockid, which holds the same id this delete matches
	 * on statementid.
	 */
	private static final SqlStatement DEL_BLOCK_STMT =
		new SqlStatement(RepConst.DEL_BLOCK.ordinal(),
			"delete from blocks where statementid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement DEL_LOCAL_VARIABLES_STMT =
		new SqlStatement(RepConst.DEL_LOCAL_VARIABLES.ordinal(),
			"delete from localvariables where blockid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement DEL_LOCAL_STRUCTURES_STMT =
		new SqlStatement(RepConst.DEL_LOCAL_STRUCTURES.ordinal(),
			"delete from localstructures where blockid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement DEL_LOCAL_STATEMENTS_STMT =
		new SqlStatement(RepConst.DEL_LOCAL_STATEMENTS.ordinal(),
			"delete from localstatements where blockid = ?", Statement.NO_GENERATED_KEYS);

	public EZJBlockRAO(EZJRepository rep) {
		super(rep);
	}

	/**
	 * Runs the insert at once. The enclosing scope is cast to EZJObject for its id, and its kind
	 * is stored beside it so retrieveBlock can look the scope up again. Any exception is logged
	 * and not rethrown, so the caller carries on as though the row was written.
	 */
	private void saveBlock() {
		EZJBlock block = (EZJBlock) statement;

		EZJObject switchLabel = block.getSwitchLabel();
		EZJScope scope = block.getEnclosingScope();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_BLOCK_STMT);
			ps.setLong(1, (Long) block.getId());
			ps.setLong(2, block.getBlockKind().ordinal());

			// A missing switch label is stored as SQL NULL, which retrieveBlock detects with
			// wasNull.
			if (switchLabel != null)
				ps.setLong(3, (Long) switchLabel.getId());
			else
				ps.setNull(3, Types.CHAR);

			ps.setLong(4, (Long) ((EZJObject) scope).getId());
			ps.setLong(5, scope.getScopeKind().ordinal());

			ps.execute();
			log.debug(INS_BLOCK_STMT.getSql());

		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Queues the same five values in column order; a missing switch label is passed as a null id
	 * in position 3, and the pool decides when the insert runs.
	 */
	private void saveBlockWithBatch() {
		EZJBlock block = (EZJBlock) statement;

		EZJObject switchLabel = block.getSwitchLabel();
		EZJScope scope = block.getEnclosingScope();
		Long id = null;

		if (switchLabel != null)
			id = (Long) switchLabel.getId();

		repository.getStmtPool().addParameter(INS_BLOCK_STMT, new Object[] {
			(Long) block.getId(),
			block.getBlockKind().ordinal(),
			id,
			(Long) ((EZJObject) scope).getId(),
			scope.getScopeKind().ordinal()}, dbConnection);
	}

	/**
	 * Each of these six helpers hands one of the block's lists to the inherited saveCollection,
	 * which writes at once, or saveCollectionWithBatch, which queues; the insert passed in sets
	 * the link table, whose columns are the block id and the element id.
	 */
	private void saveLocalVariables() {
		EZJBlock block = (EZJBlock) statement;
		saveCollection(block, block.getLocalVariables().get(), INS_LOCAL_VARIABLE_STMT);
	}

	private void saveLocalVariablesWithBatch() {
		EZJBlock block = (EZJBlock) statement;
		saveCollectionWithBatch(block, block.getLocalVariables().get(), INS_LOCAL_VARIABLE_STMT);
	}

	private void saveLocalStructures() {
		EZJBlock block = (EZJBlock) statement;
		saveCollection(block, block.getLocalStructures().get(), INS_LOCAL_STRUCTURE_STMT);
	}

	private void saveLocalStructuresWithBatch() {
		EZJBlock block = (EZJBlock) statement;
		saveCollectionWithBatch(block, block.getLocalStructures().get(), INS_LOCAL_STRUCTURE_STMT);
	}

	private void saveLocalStatements() {
		EZJBlock block = (EZJBlock) statement;
		saveCollection(block, block.getLocalStatements().get(), INS_LOCAL_STATEMENT_STMT);
	}

	private void saveLocalStatementsWithBatch() {
		EZJBlock block = (EZJBlock) statement;
		saveCollectionWithBatch(block, block.getLocalStatements().get(), INS_LOCAL_STATEMENT_STMT);
	}

	/**
	 * Reads at most one row; if there is none, the block's fields are left as they were. Kinds are
	 * rebuilt with values()[ordinal], so a stored ordinal past the enum's end throws, and that
	 * exception is only logged.
	 */
	private void retrieveBlock() {
		EZJBlock block = (EZJBlock) statement;
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_BLOCK_STMT);
			ps.setLong(1, (Long) block.getId());

			ResultSet rs = ps.executeQuery();
			try {
				log.debug(GET_BLOCK_STMT.getSql());

				if (rs.next()) {
					/***** EZJBlock fields */
					block.setBlockKind(EZJBlockKind.values()[rs.getInt(2)]);

					// 3 - switch label id
					Long labelId = rs.getLong(3);
					// getLong returns 0 for SQL NULL, so wasNull separates a missing label from a
					// real id. For example, a row saved without a label reads back as 0 with
					// wasNull true, and setSwitchLabel is skipped.
					if (!rs.wasNull())
						block.setSwitchLabel(model.getExpression(labelId));

					// 4 - scope id
					// 5 - scope kind
					block.setEnclosingScope(model.getScope(rs.getLong(4), EZJScopeKind.values()[rs.getInt(5)]));
				}
			} finally {
				// Closing in finally releases the result set even when a model lookup throws.
				rs.close();
			}

		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Rows are appended to the block's existing list without clearing it first, and they arrive in
	 * whatever order the database returns, since the query has no ORDER BY.
	 */
	private void retrieveLocalStatements() {
		EZJBlock block = (EZJBlock) statement;
		EZJStatementList statements = block.getLocalStatements();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_LOCAL_STATEMENTS_STMT);
			ps.setLong(1, (Long) block.getId());

			ResultSet rs = ps.executeQuery();
			log.debug(GET_LOCAL_STATEMENTS_STMT.getSql());

			while (rs.next()) {
				// 2 - statement id
				statements.add(model.getStatement(rs.getLong(2)));
			}
			rs.close();

		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Each id is resolved through getReferable and cast to EZJVariable, so a row naming another
	 * kind of object throws a ClassCastException. That exception is logged and stops the loop, but
	 * entries already added stay in the list.
	 */
	private void retrieveLocalVariables() {
		EZJBlock block = (EZJBlock) statement;
		EZJVariableList variables = block.getLocalVariables();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_LOCAL_VARIABLES_STMT);
			ps.setLong(1, (Long) block.getId());

			ResultSet rs = ps.executeQuery();
			log.debug(GET_LOCAL_VARIABLES_STMT.getSql());

			while (rs.next()) {
				// 2 - variable id
				variables.add((EZJVariable)model.getReferable(rs.getLong(2)));
			}
			rs.close();

		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Works like retrieveLocalVariables, except that each resolved object is cast to EZJStructure.
	 */
	private void retrieveLocalStructures() {
		EZJBlock block = (EZJBlock) statement;
		EZJStructureList structures = block.getLocalStructures();
		EZJRepositoryModel model = (EZJRepositoryModel)repository.getModel();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_LOCAL_STRUCTURES_STMT);
			ps.setLong(1, (Long) block.getId());

			ResultSet rs = ps.executeQuery();
			log.debug(GET_LOCAL_STRUCTURES_STMT.getSql());

			while (rs.next()) {
				// 2 - structure id
				structures.add((EZJStructure) model.getReferable(rs.getLong(2)));
			}
			rs.close();

		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * The four removal helpers only queue a delete in the statement pool with the block id as the
	 * single parameter; the pool decides when it runs.
	 */
	private void removeBlock() {
		EZJBlock statement = (EZJBlock) this.statement;
		repository.getStmtPool().addParameter(DEL_BLOCK_STMT, new Long[] {(Long) this.statement.getId()}, dbConnection);
	}

	private void removeLocalStatements() {
		EZJBlock statement = (EZJBlock) this.statement;
		repository.getStmtPool().addParameter(DEL_LOCAL_STATEMENTS_STMT, new Long[] {(Long) this.statement.getId()}, dbConnection);
	}

	private void removeLocalVariables() {
		EZJBlock statement = (EZJBlock) this.statement;
		repository.getStmtPool().addParameter(DEL_LOCAL_VARIABLES_STMT, new Long[] {(Long) this.statement.getId()}, dbConnection);
	}

	private void removeLocalStructures() {
		EZJBlock statement = (EZJBlock) this.statement;
		repository.getStmtPool().addParameter(DEL_LOCAL_STRUCTURES_STMT, new Long[] {(Long) this.statement.getId()}, dbConnection);
	}


	/**
	 * Saves the inherited statement part of the object. Only the non-batched path calls end() here
	 * to close what start() opened.
	 */
	@Override
	public void preSaveObject(EZJObject object) {
		statement = object;
		if (start())
			if (repository.getStmtPool().hasBatch)
				saveStatementWithBatch();
			else {
				saveStatement();
				end();
			}
	}

	/**
	 * Writes the block row and then its structure, variable and statement links, using the same
	 * batching choice and the same end() rule as preSaveObject.
	 */
	@Override
	public void saveObject(EZJObject object) {
		statement = object;
		if (start())
			if (repository.getStmtPool().hasBatch) {
				saveBlockWithBatch();
				saveLocalStructuresWithBatch();
				saveLocalVariablesWithBatch();
				saveLocalStatementsWithBatch();
			} else {
				saveBlock();
				saveLocalStructures();
				saveLocalVariables();
				saveLocalStatements();
				end();
			}
	}

	/**
	 * Ignores batching. The block row is read before the lists so the kind, switch label and
	 * enclosing scope are set first.
	 */
	@Override
	public void retrieveObject(EZJObject object) {
		statement = object;
		if (start()) {
			retrieveBlock();
			retrieveLocalStructures();
			retrieveLocalVariables();
			retrieveLocalStatements();
			end();
		}
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	// no need to get blocks as proxy
	}

	/**
	 * The method body is empty, so changes made after a save are not written by this class.
	 */
	@Override
	public void updateObject(EZJObject object) {
	}

	/**
	 * Queues the three link-table deletes ahead of the block row they refer to by blockid; end()
	 * is not called here.
	 */
	@Override
	public void preRemoveObject(EZJObject object) {
		statement = object;
		if (start()) {
			removeLocalStatements();
			removeLocalVariables();
			removeLocalStructures();
			removeBlock();
		}
	}

	/**
	 * Resets the persistent and proxy flags right away, even if the deletes queued in
	 * preRemoveObject have not run yet.
	 */
	@Override
	public void removeObject(EZJObject object) {
		statement = object;
		if (start()) {
			removeStatement();
			statement.setPersistent(false);
			statement.setProxy(false);
		}
	}
}
