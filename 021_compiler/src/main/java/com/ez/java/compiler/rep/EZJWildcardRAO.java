/*
 * Stores a wildcard's optional upper and lower bound references in one row of the wildcards table.
 * It reads them back and queues the row's deletion. Each public hook sets the inherited referable
 * field and works only when start() returns true. With batching on, the insert goes to the
 * statement pool; otherwise it runs at once and end() follows. There is no child table, so saving,
 * reading and removing each take a single step here.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJReference;
import com.ez.java.compiler.mem.EZJWildcard;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJWildcardRAO extends EZJReferableRAO {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n"
			+ "5737-B16\n"
			+ "\ufffd\ufffd Copyright Example Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger log = LoggerFactory
			.getLogger(EZJWildcardRAO.class);

	/**
	 * These statements have no private modifier, so other classes in this package can reach them.
	 */
	final static SqlStatement INS_WILDCARD_STMT = new SqlStatement(
	        RepConst.INS_WILDCARD.ordinal(),
			"insert into wildcards (referableid, upperboundid, lowerboundid) "
					+ "values (?, ?, ?)", 2);

	final static SqlStatement GET_WILDCARD_STMT = new SqlStatement(
	        RepConst.GET_WILDCARD.ordinal(),
					"select * from wildcards where referableid = ?",
					2);

	final static SqlStatement DEL_WILDCARD_STMT = new SqlStatement(
	        RepConst.DEL_WILDCARD.ordinal(),
					"delete from wildcards where referableid = ?",
					2);

	/**
	 * Either bound may be null: ? extends T has only an upper bound, ? super T only a lower one,
	 * and a plain ? has neither. Each absent bound is stored as SQL NULL.
	 */
	private void saveWildcard() {
		EZJWildcard wildcard = (EZJWildcard) referable;
		EZJReference upperBound = wildcard.getUpperBound();
		EZJReference lowerBound = wildcard.getLowerBound();
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(INS_WILDCARD_STMT);
			ps.setLong(1, (Long) wildcard.getId());
			if (upperBound != null) {
				ps.setLong(2, (Long) upperBound.getId());
			} else {
				ps.setNull(2, 1);
			}
			if (lowerBound != null) {
				ps.setLong(3, (Long) lowerBound.getId());
			} else {
				ps.setNull(3, 1);
			}
			ps.execute();
			log.debug(INS_WILDCARD_STMT.getSql());
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	private void saveWildcardWithBatch() {
		EZJWildcard wildcard = (EZJWildcard) referable;
		EZJReference upperBound = wildcard.getUpperBound();
		EZJReference lowerBound = wildcard.getLowerBound();
		// Null ids stand for absent bounds, so the batched row gets NULL in those columns, as
		// saveWildcard does.
		Long upId = null;
		Long loId = null;
		if (upperBound != null) {
			upId = (Long) upperBound.getId();
		}

		if (lowerBound != null) {
			loId = (Long) lowerBound.getId();
		}

		repository.getStmtPool().addParameter(
				INS_WILDCARD_STMT,
						new Object[] { (Long) wildcard.getId(), upId, loId },
				dbConnection);
	}

	private void retrieveWildcard() {
		EZJWildcard wildcard = (EZJWildcard) referable;
		EZJRepositoryModel model = (EZJRepositoryModel) repository.getModel();
		try {
			PreparedStatement ps = dbConnection
					.getPreparedStmt(GET_WILDCARD_STMT);
			ps.setLong(1, (Long) wildcard.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_WILDCARD_STMT.getSql());
			if (rs.next()) {
				// getLong returns 0 for NULL, and wasNull reports only the last column read, so
				// each check must follow its own getLong. For example, ? super T stores NULL upper
				// and a lower id, so only setLowerBound runs.
				long upperId = rs.getLong(2);
				if (!rs.wasNull()) {
					wildcard.setUpperBound((EZJReference) model.getExpression(upperId));
				}
				long lowerId = rs.getLong(3);
				if (!rs.wasNull()) {
					wildcard.setLowerBound((EZJReference)model.getExpression(lowerId));
				}
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}

	private void removeWildcard() {
		EZJWildcard referable = (EZJWildcard) this.referable;
		repository.getStmtPool().addParameter(DEL_WILDCARD_STMT,
				new Long[] { (Long) this.referable.getId() }, dbConnection);
	}

	public EZJWildcardRAO(EZJRepository repo) {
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
				saveWildcardWithBatch();
			} else {
				saveWildcard();
				end();
			}
		}
	}

	@Override
	public void retrieveObject(EZJObject object) {
		referable = object;
		if (start()) {
			retrieveWildcard();
			end();
		}
	}

	/**
	 * Does nothing, so changes to a saved wildcard are not written by this class.
	 */
	@Override
	public void updateObject(EZJObject object) {
	}

	@Override
	public void preRemoveObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Only the wildcards row is queued for deletion, since no other table holds wildcard
			// data.
			removeWildcard();
		}
	}

	@Override
	public void removeObject(EZJObject object) {
		referable = object;
		if (start()) {
			// Removes the referable row through the base class, then marks the object as neither
			// persistent nor a proxy.
			removeReferable();
			referable.setPersistent(false);
			referable.setProxy(false);
		}
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}
}
