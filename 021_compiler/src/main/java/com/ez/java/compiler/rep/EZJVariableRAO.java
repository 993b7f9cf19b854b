/*
 * Stores a variable's kind, metadata, modifiers, type, name, varargs flag and optional initializer
 * in the variables table, and its comments in variablecomments. It reads both back and queues
 * their deletion. Each public hook sets the inherited referable field and works only when start()
 * returns true. With batching on, rows go to the statement pool; without it they are written at
 * once and end() follows. Failures in the save and read helpers are logged and not rethrown, so
 * later steps still run after an earlier one fails.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJCommentList;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJVariable;
import com.ez.java.compiler.mem.EZJVariableKind;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJVariableRAO extends EZJReferableRAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger log = LoggerFactory
			.getLogger(EZJVariableRAO.class);

	/**
	 * The eight placeholders must stay in the order used by both saveVariable and
	 * saveVariableWithBatch. variablekind holds the enum ordinal, so reordering EZJVariableKind
	 * constants changes what stored rows mean.
	 */
	private static final SqlStatement INS_VARIABLE_STMT = new SqlStatement(
	        RepConst.INS_VARIABLE.ordinal(), "insert into variables "
							+ "(referableid, variablekind, metadataid, "
							+ "modifiersid, typeid,"
							+ "vname, isvararg, initializerid) values "
							+ "(?, ?, ?, ?, ?, ?, ?, ?)",
					2);

	private static final SqlStatement INS_VARIABLE_COMMENT_STMT = new SqlStatement(
	        RepConst.INS_VAR_COMMENT.ordinal(),
					"insert into variablecomments (variableid, commentid) "
							+ "values (?, ?)", 2);
	
	/**
	 * retrieveVariable reads columns 2 to 8 of this select * by position, so the table's column
	 * order must match the insert's.
	 */
	private static final SqlStatement GET_VARIABLE_STMT = new SqlStatement(
	        RepConst.GET_VARIABLE.ordinal(),
					"select * from variables where referableid = ?",
					2);

	/**
	 * Only commentid is selected, so retrieveComments reads column 1.
	 */
	private static final SqlStatement GET_COMMENTS_STMT = new SqlStatement(
	        RepConst.GET_VAR_COMMENTS.ordinal(),
					"select commentid from variablecomments where "
							+ "variableid = ?", 2);

	private static final SqlStatement DEL_VARIABLE_STMT = new SqlStatement(
	        RepConst.DEL_VARIABLE.ordinal(),
					"delete from variables where referableid = ?",
					2);

	private static final SqlStatement DEL_VARIABLE_COMMENTS_STMT = new SqlStatement(
	        RepConst.DEL_VAR_COMMENTS.ordinal(),
					"delete from variablecomments where variableid = ?",
					2);

	public EZJVariableRAO(EZJRepository repo) {
		super(repo);
	}

	/**
	 * Metadata, modifiers and type must be non-null and have Long ids. A null one throws here, and
	 * the catch only logs it, so the row is not written but saveComments still runs.
	 */
	private void saveVariable() {
		EZJVariable variable = (EZJVariable) referable;
		EZJObject initializer = variable.getInitializer();
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(INS_VARIABLE_STMT);
			ps.setLong(1, (Long) variable.getId());
			ps.setLong(2, variable.getVariableKind().ordinal());
			ps.setLong(3, (Long) variable.getMetadata().getId());
			ps.setLong(4, (Long) variable.getModifiers().getId());
			ps.setLong(5, (Long) variable.getType().getId());
			ps.setString(6, variable.getName());
			ps.setBoolean(7, variable.isVarArg());
			if (initializer != null) {
				ps.setLong(8, (Long) initializer.getId());
			} else {
				// 0 is java.sql.Types.NULL; the column is stored as SQL NULL when the variable has
				// no initializer.
				ps.setNull(8, 0);
			}
			ps.execute();
			log.debug(INS_VARIABLE_STMT.getSql());
		} catch (Exception e) {
			log.error("saveVariable()", e);
		}
	}

	private void saveVariableWithBatch() {
		EZJVariable variable = (EZJVariable) referable;
		EZJObject initializer = variable.getInitializer();
		// A variable without an initializer passes a null id, so the batched row gets NULL in
		// initializerid, matching saveVariable.
		Long id = null;
		if (initializer != null) {
			id = (Long) initializer.getId();
		} 
		
		repository.getStmtPool().addParameter(
				INS_VARIABLE_STMT,
				new Object[] { (Long) variable.getId(),
						variable.getVariableKind().ordinal(),
						(Long) variable.getMetadata().getId(),
						(Long) variable.getModifiers().getId(),
						(Long) variable.getType().getId(), variable.getName(),
						variable.isVarArg(), id }, 
						dbConnection);
	}

	private void saveComments() {
		EZJVariable variable = (EZJVariable) referable;
		saveCollection(variable, variable.getComments().get(),
				INS_VARIABLE_COMMENT_STMT);
	}

	private void saveCommentsWithBatch() {
		EZJVariable variable = (EZJVariable) referable;
		saveCollectionWithBatch(variable, variable.getComments().get(),
				INS_VARIABLE_COMMENT_STMT);
	}

	private void retrieveVariable() {
		EZJVariable variable = (EZJVariable) referable;
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(GET_VARIABLE_STMT);
			ps.setLong(1, (Long) variable.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_VARIABLE_STMT.getSql());
			if (rs.next()) {
				// The stored ordinal indexes EZJVariableKind.values(). An out-of-range value
				// throws, the catch logs it, and every later field of this row is left unset.
				variable.setVariableKind(EZJVariableKind.values()[rs.getInt(2)]);
				variable.setMetadata(model.getMetaData(rs.getLong(3)));
				variable.setModifiers(model.getModifiers(rs.getLong(4)));
				variable.setType((EZJReference) model.getExpression(rs
						.getLong(5)));
				variable.setName(rs.getString(6));
				variable.setVarArg(rs.getBoolean(7));
				// getLong returns 0 for SQL NULL, so wasNull tells a missing initializer apart. A
				// stored NULL gives 0 here, and setInitializer is skipped.
				Long initId = rs.getLong(8);
				if (!rs.wasNull()) {
					variable.setInitializer(model.getExpression(initId));
				}
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	/**
	 * Comments are appended to the current list without clearing it, so retrieving twice into the
	 * same object duplicates them.
	 */
	private void retrieveComments() {
		EZJVariable variable = (EZJVariable) referable;
		EZJCommentList comments = variable.getComments();
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(GET_COMMENTS_STMT);
			ps.setLong(1, (Long) variable.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_COMMENTS_STMT.getSql());
			while (rs.next()) {
				comments.add(model.getComment(rs.getLong(1)));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	private void removeVariable() {
		EZJVariable referable = (EZJVariable) this.referable;
		repository.getStmtPool().addParameter(DEL_VARIABLE_STMT,
				new Long[] { (Long) this.referable.getId() }, dbConnection);
	}

	private void removeComments() {
		EZJVariable referable = (EZJVariable) this.referable;
		repository.getStmtPool().addParameter(DEL_VARIABLE_COMMENTS_STMT,
				new Long[] { (Long) this.referable.getId() }, dbConnection);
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
			// Both rows go to the statement pool; end() is not called in this branch.
			if (repository.getStmtPool().hasBatch) {
				saveVariableWithBatch();
				saveCommentsWithBatch();
			} else {
				// saveVariable catches its own failures, so saveComments and end() are still
				// reached after it fails.
				saveVariable();
				saveComments();
				end();
			}
		}
	}

	@Override
	public void retrieveObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Comments are read before the variable row; the two queries are separate, so this
			// order has no effect on the result.
			retrieveComments();
			retrieveVariable();
			end();
		}
	}

	@Override
	public void updateObject(EZJObject object) {
	}

	@Override
	public void preRemoveObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Comment rows point at the variable id, so they are queued for deletion before the
			// variables row.
			removeComments();
			removeVariable();
		}
	}

	@Override
	public void removeObject(EZJObject object) {
		referable = object;
		if (start()) {
			// After references are cleared and the referable row is removed, the object is marked
			// as neither persistent nor a proxy.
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
