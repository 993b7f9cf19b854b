/*
 * Saves, loads and deletes the source-position record of an object: start and end line, start and
 * end column, and the file it belongs to. Each entry point stores its argument in the metaData
 * field that the private helpers read, and acts only when start() returns true. Saving either runs
 * an insert at once and takes the generated key as the new id, or queues the row in the statement
 * pool through its generated-key form.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object MetaData Reference Access Object
 */
public class EZJMetaDataRAO extends EZJObjectRAO {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\ufffd\ufffd Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	/** Class logger */
	private static final Logger log = LoggerFactory.getLogger(EZJMetaDataRAO.class);
	
	// Prepared statements
	private static final SqlStatement INS_METADATA_STMT = new SqlStatement(RepConst.INS_METADATA.ordinal(), "insert into metadata (startline, endline, startcolumn, endcolumn, fileid) values (?, ?, ?, ?, ?)", 1);
	/**
	 * Uses the same id and SQL as the direct insert and differs only in the last constructor
	 * argument; the batch path uses this one.
	 */
	private static final SqlStatement INS_METADATA_STMT_BATCH = new SqlStatement(RepConst.INS_METADATA.ordinal(), "insert into metadata (startline, endline, startcolumn, endcolumn, fileid) values (?, ?, ?, ?, ?)", 2);
	private static final SqlStatement GET_BY_ID_STMT = new SqlStatement(RepConst.GET_METADATA.ordinal(), "select * from metadata where metadataid = ?", 2);
	private static final SqlStatement DEL_METADATA_STMT = new SqlStatement(RepConst.DEL_METADATA.ordinal(), "delete from metadata where metadataid = ?", 2);
	
	/**
	 * The record handled by the current call, set by each entry point before any helper reads it.
	 */
	private EZJMetaData metaData = null;

	private void saveMetaData() {
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_METADATA_STMT);
			ps.setLong(1, metaData.getStartLine());
			ps.setLong(2, metaData.getEndLine());
			ps.setLong(3, metaData.getStartColumn());
			ps.setLong(4, metaData.getEndColumn());
			ps.setLong(5, (Long)metaData.getFile().getId());
			// The insert runs as an update, and the first generated-key column is taken as the new
			// metadataid. If no row comes back, the id is left unchanged.
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			log.debug(INS_METADATA_STMT.getSql());
			if (rs.next()) {
				metaData.setId(rs.getLong(1));
			}
			rs.close();
		} catch (Exception e){
			log.error("Unexpected error.", e);
			throw new IllegalStateException("Failed to save metadata.", e);
		}
	}
	
	/**
	 * Queues the five column values with addParameterGenKey, so no id is assigned to the record
	 * within this method.
	 */
	private void saveMetaDataWithBatch() {
		repository.getStmtPool().addParameterGenKey(INS_METADATA_STMT_BATCH, new Object[]{metaData.getStartLine(), metaData.getEndLine(), metaData.getStartColumn(), metaData.getEndColumn(), (Long)metaData.getFile().getId()}, dbConnection);
	}

	/**
	 * Reads columns 2 to 5 by position as start line, end line, start column and end column. The
	 * file column is not read back, and errors are only logged.
	 */
	private void retrieveMetaData() {
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_BY_ID_STMT);
			ps.setLong(1, (Long)metaData.getId());
			ResultSet rs = ps.executeQuery();
			log.debug(GET_BY_ID_STMT.getSql());
			if (rs.next()) {
				metaData.setStartLine(rs.getLong(2));
				metaData.setEndLine(rs.getLong(3));
				metaData.setStartColumn(rs.getLong(4));
				metaData.setEndColumn(rs.getLong(5));
			}
			rs.close();
		} catch (Exception e) {
			log.error("Unexpected error.", e);
		}
	}
	
	/**
	 * Only queues the delete by id in the statement pool.
	 */
	private void removeMetaData() {
		repository.getStmtPool().addParameter(DEL_METADATA_STMT, new Long[]{(Long)metaData.getId()}, dbConnection);
	}
	
	public EZJMetaDataRAO(EZJRepository repo) {
		super(repo);
	}

	@Override
	public void preSaveObject(EZJObject object) {}

	@Override
	public void saveObject(EZJObject object) {
		metaData = (EZJMetaData)object;
		if (start()) {
			if (repository.getStmtPool().hasBatch) {
				saveMetaDataWithBatch();
			}
			else {
				// The finally makes end() run even when saveMetaData throws IllegalStateException.
				try {
					saveMetaData();
				} finally {
					end();
				}
			}
		}
	}

	@Override
	public void updateObject(EZJObject object) {}

	@Override
	public void preRemoveObject(EZJObject object) {}

	@Override
	public void removeObject(EZJObject object) {
		// Queues the delete, then marks the in-memory record as neither persistent nor a proxy.
		metaData = (EZJMetaData)object;
		if (start()) {
			removeMetaData();
			metaData.setPersistent(false);
			metaData.setProxy(false);
		}
	}
	
	@Override
	public void retrieveObject(EZJObject object) {
		metaData = (EZJMetaData)object;
		if (start()) {
			retrieveMetaData();
			end();
		}
	}
	
	@Override
	public void retrieveObjectAsProxy(EZJObject object) {}
}
