/*
 * Stores binary-element records for the repository, working on the shared referable field that
 * each public entry point sets to the object it receives. Saving spans two calls: preSaveObject
 * calls the inherited saveReferable, and saveObject writes the binaryelements row. Each either
 * executes at once and closes with end() or, when the statement pool has batching on, queues its
 * values on that pool. For removal, preRemoveObject queues the binaryelements delete, while
 * removeObject removes the referable part and clears the object's persistent and proxy flags.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJBinaryElement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EZJBinaryElementRAO extends EZJReferableRAO {
	static public final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" + "5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright IBM Corp. 2003, 2016.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	private static final Logger log = LoggerFactory.getLogger(EZJBinaryElementRAO.class);

	// ------------------------------------------------------------------------
	// SQL statements

	private static final SqlStatement INS_BINARY_ELEMENT_STMT = new SqlStatement(RepConst.INS_BINARY_ELEMENT.ordinal(),
			"insert into binaryelements (referableid, qName, isPrimitive) values (?, ?, ?)", 2);

	private static final SqlStatement DEL_BINARY_ELEMENT_STMT = new SqlStatement(RepConst.DEL_BINARY_ELEMENT.ordinal(),
			"delete from binaryelements where referableid = ?", 2); //$NON-NLS-1$

	private static final SqlStatement GET_BINARY_ELEMENT_STMT = new SqlStatement(RepConst.GET_BINARY_ELEMENT.ordinal(),
			"select * from binaryelements where referableid = ?", 2); //$NON-NLS-1$


	private static PreparedStatement stmt;


	// ------------------------------------------------------------------------
	// SQL related functions
	private void saveBinaryElement() {
		EZJBinaryElement binaryElement = (EZJBinaryElement) referable;
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_BINARY_ELEMENT_STMT);
			// The id must be a Long; any other type throws ClassCastException, which, like any SQL
			// failure, is only logged, so the caller is not told that the row was not written.
			ps.setLong(1, ((Long) binaryElement.getId()).longValue());
			ps.setString(2, binaryElement.getQName());
			ps.setByte(3, (byte) (binaryElement.isPrimitive() ? 1 : 0));

			ps.execute();
			log.debug(INS_BINARY_ELEMENT_STMT.getSql());
		} catch (Exception ex) {
			log.error("Unexpected error.", ex); //$NON-NLS-1$
		}
	}

	private void saveBinaryElementWithBatch() {
		EZJBinaryElement binaryElement = (EZJBinaryElement) referable;
		// Queues the same three values on the statement pool instead of executing them; here the
		// flag goes in as an int 1 or 0 rather than a byte.
		repository.getStmtPool().addParameter(INS_BINARY_ELEMENT_STMT,
				new Object[] { ((Long) binaryElement.getId()).longValue(), binaryElement.getQName(), binaryElement.isPrimitive() ? 1 : 0 }, dbConnection);
	}


	private void retrieveBinaryElement() {
		EZJBinaryElement binaryElement = (EZJBinaryElement) referable;
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_BINARY_ELEMENT_STMT);
			ps.setLong(1, ((Long) binaryElement.getId()).longValue());
			ResultSet rs = ps.executeQuery();
			
			log.debug(GET_BINARY_ELEMENT_STMT.getSql());
			rs.close();
		} catch (Exception ex) {
			log.error("Unexpected error.", ex); //$NON-NLS-1$
		}
	}


	private void removeBinaryElement() {
		EZJBinaryElement binaryElement = (EZJBinaryElement) referable;
		// Queues the delete on the statement pool whether or not batching is on, unlike the save
		// path.
		repository.getStmtPool().addParameter(DEL_BINARY_ELEMENT_STMT, new Long[] { ((Long) binaryElement.getId()).longValue() }, dbConnection);
	}

	// end SQL related functions
	// ========================================================================

	// ========================================================================
	// Constructors
	public EZJBinaryElementRAO(EZJRepository repo) {
		super(repo);
	}

	// end Constructors
	// ========================================================================

	// ========================================================================
	// Generic Methods

	public void preSaveObject(EZJObject obj) {
		referable = obj;
		// Nothing is written when start() returns false. In batch mode end() is not called here,
		// only after a direct write.
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				saveReferableWithBatch();
			} else {
				saveReferable();
				end();
			}
		}
	}

	public void saveObject(EZJObject obj) {
		referable = obj;
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				saveBinaryElementWithBatch();
			} else {
				saveBinaryElement();
				end();
			}
		}
	}

	public void retrieveObject(EZJObject obj) {
	}

	public void retrieveObjectAsProxy(EZJObject obj) {
	}

	public void updateObject(EZJObject obj) {
	}

	public void preRemoveObject(EZJObject obj) {
		referable = obj;
		if (start()) {
			removeBinaryElement();
		}
	}

	public void removeObject(EZJObject obj) {
		referable = obj;
		if (start()) {
			// The object's references are invalidated and its referable part is removed before it
			// is marked neither persistent nor a proxy; the binaryelements row is deleted
			// separately, by the delete queued in preRemoveObject.
			invalidateReferences();
			removeReferable();
			referable.setPersistent(false);
			referable.setProxy(false);
		}
	}

}
