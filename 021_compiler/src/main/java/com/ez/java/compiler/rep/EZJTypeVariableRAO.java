/*
 * Stores a type variable's name in the typevariables table and its bound references in typebounds,
 * reads both back, and queues their deletion. Each public hook first stores the object in the
 * inherited referable field, and does work only when start() returns true. The private helpers
 * read that field, so they run only after it is set. When the statement pool has batching on, rows
 * are handed to the pool through addParameter and end() is not called in that branch; otherwise
 * rows are written at once and end() closes the step. On save the variable row is written before
 * its bounds; on removal the bounds are queued first.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJReferenceList;
import com.ez.java.compiler.mem.EZJTypeVariable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJTypeVariableRAO extends EZJReferableRAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger log = LoggerFactory
			.getLogger(EZJTypeVariableRAO.class);

	private static final SqlStatement INS_TYPE_VARIABLE_STMT = new SqlStatement(
	        RepConst.INS_TYPE_VARIABLE.ordinal(), "insert into typevariables "
					+ "(referableid, name) values (?, ?)",
					2);

	private static final SqlStatement INS_TYPE_BOUND_STMT = new SqlStatement(
	        RepConst.INS_TYPE_BOUND.ordinal(), "insert into typebounds "
					+ "(typevariableid, typeid) values (?, ?)",
					2);

	/**
	 * The select uses *, so reads go by column position: retrieveTypeVariable takes the name from
	 * column 2, and a column added before it would shift that read.
	 */
	private static final SqlStatement GET_TYPE_VARIABLE_STMT = new SqlStatement(
	        RepConst.GET_TYPE_VARIABLE.ordinal(),
					"select * from typevariables where referableid = ?",
					2);

	/**
	 * retrieveTypeBounds reads the bound's type id from column 2 of this select *.
	 */
	private static final SqlStatement GET_TYPE_BOUNDS_STMT = new SqlStatement(
	        RepConst.GET_TYPE_BOUNDS.ordinal(),
					"select * from typebounds where typevariableid = ?",
					2);

	private static final SqlStatement DEL_TYPE_VARIABLE_STMT = new SqlStatement(
	        RepConst.DEL_TYPE_VARIABLE.ordinal(),
					"delete from typevariables where referableid = ?",
					2);

	private static final SqlStatement DEL_TYPE_BOUND_STMT = new SqlStatement(
	        RepConst.DEL_TYPE_BOUNDS.ordinal(),
					"delete from typebounds where typevariableid = ?",
					2);

	/**
	 * Inserts immediately. Any failure, including an id that is not a Long, is logged and rethrown
	 * unchecked, so no bounds are written for a missing row.
	 */
	private void saveTypeVariable() {
		EZJTypeVariable typeVariable = (EZJTypeVariable) referable;

		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(INS_TYPE_VARIABLE_STMT);
			ps.setLong(1, (Long) typeVariable.getId());
			ps.setString(2, typeVariable.getName());
			ps.execute();
			log.debug(INS_TYPE_VARIABLE_STMT.getSql());
		} catch (Exception e) {
			log.error("Unexpected error.", e);
			throw new IllegalStateException("Unexpected error.", e);
		}
	}

	/**
	 * Values follow the insert's placeholder order (referableid, then name) and are handed to the
	 * statement pool instead of being executed here.
	 */
	private void saveTypeVariableWithBatch() {
		EZJTypeVariable typeVariable = (EZJTypeVariable) referable;
		repository.getStmtPool().addParameter(INS_TYPE_VARIABLE_STMT,
				new Object[] { (Long) typeVariable.getId(),
						typeVariable.getName() }, dbConnection);
	}

	/**
	 * The inherited saveCollection gets the current bound list and the typebounds insert, whose
	 * rows pair this variable's id with each bound's type id.
	 */
	private void saveTypeBounds() {
		EZJTypeVariable typeVariable = (EZJTypeVariable) referable;
		saveCollection(typeVariable, typeVariable.getBounds().get(),
				INS_TYPE_BOUND_STMT);
	}

	private void saveTypeBoundsWithBatch() {
		EZJTypeVariable typeVariable = (EZJTypeVariable) referable;
		saveCollectionWithBatch(typeVariable, typeVariable.getBounds().get(),
				INS_TYPE_BOUND_STMT);
	}

	/**
	 * Unlike saveTypeVariable, failures are only logged, so a failed read leaves the name as it
	 * was. If no row matches, the name is also left unchanged.
	 */
	private void retrieveTypeVariable() {
		EZJTypeVariable typeVariable = (EZJTypeVariable) referable;
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(GET_TYPE_VARIABLE_STMT);
			ps.setLong(1, (Long) typeVariable.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_TYPE_VARIABLE_STMT.getSql());
			// referableid is looked up as a single key, so only the first row is read.
			if (rs.next()) {
				typeVariable.setName(rs.getString(2));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Bounds are appended to the existing list without clearing it, so a second retrieve into the
	 * same object would add each bound again. Each stored type id is resolved through the model
	 * and cast to EZJReference; a failing cast is caught and stops the loop, keeping the bounds
	 * already added.
	 */
	private void retrieveTypeBounds() {
		EZJTypeVariable typeVariable = (EZJTypeVariable) referable;
		EZJReferenceList typeBounds = typeVariable.getBounds();
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(GET_TYPE_BOUNDS_STMT);
			ps.setLong(1, (Long) typeVariable.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_TYPE_BOUNDS_STMT.getSql());
			while (rs.next()) {
				typeBounds.add((EZJReference) model.getExpression(rs.getLong(2)));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Deletion is always handed to the statement pool, whether or not batching is on.
	 */
	private void removeTypeVariable() {
		EZJTypeVariable referable = (EZJTypeVariable) this.referable;
		repository.getStmtPool().addParameter(DEL_TYPE_VARIABLE_STMT,
				new Long[] { (Long) this.referable.getId() }, dbConnection);
	}

	private void removeTypeBounds() {
		EZJTypeVariable referable = (EZJTypeVariable) this.referable;
		repository.getStmtPool().addParameter(DEL_TYPE_BOUND_STMT,
				new Long[] { (Long) this.referable.getId() }, dbConnection);
	}

	public EZJTypeVariableRAO(EZJRepository repo) {
		super(repo);
	}

	@Override
	public void preSaveObject(EZJObject object) {
		referable = object;
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				saveReferableWithBatch();
			} else {
				saveReferable();
				end();
			}
		}
	}

	@Override
	public void saveObject(EZJObject object) {
		referable = object;
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				saveTypeVariableWithBatch();
				saveTypeBoundsWithBatch();
			} else {
				// The finally makes end() run even when saveTypeVariable throws; the exception
				// still propagates and saveTypeBounds is skipped.
				try {
					saveTypeVariable();
					saveTypeBounds();
				} finally {
					end();
				}
			}
		}
	}

	@Override
	public void retrieveObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Both reads run inside one start/end pair; the name and the bounds come from separate
			// queries, so neither depends on the other.
			retrieveTypeVariable();
			retrieveTypeBounds();
			end();
		}
	}

	/**
	 * Does nothing, so changes to a type variable that is already saved are not written by this
	 * class.
	 */
	@Override
	public void updateObject(EZJObject object) {
	}

	@Override
	public void preRemoveObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Bound rows point at the variable's id, so they are queued for deletion before the
			// typevariables row.
			removeTypeBounds();
			removeTypeVariable();
		}
	}

	@Override
	public void removeObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Clears references to this object and removes its referable row through the base
			// class, then marks the object as neither persistent nor a proxy.
			invalidateReferences();
			removeReferable();
			referable.setPersistent(false);
			referable.setProxy(false);
		}
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}
}
