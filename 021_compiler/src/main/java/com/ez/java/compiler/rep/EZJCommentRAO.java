/*
 * Inserts and deletes comment rows for a comment object, using one of two SQL dialects for the
 * insert. The constructor picks the dialect from dbServerType and builds both the immediate and
 * the batched form of the insert. saveObject either runs the insert at once and copies the
 * generated key into the comment's id, or, when batching is on, queues it through
 * addParameterGenKey. removeObject queues a delete and resets the comment's flags. Pre-save,
 * retrieve and pre-remove do nothing here.
 */
package com.ez.java.compiler.rep;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJComment;
import com.ez.java.compiler.mem.EZJCommentKind;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJMetaData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to synchronise comment data from the database with the internal comment model.
 */
public class EZJCommentRAO extends EZJObjectRAO {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Systems\n5737-B16\n" +
		"\ufffd\ufffd Copyright Acme Systems 2003, 2016.\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

	/**
	 * Both strings cast the comment text to varchar(8000). The HSQLDB form takes the value first
	 * and the type second; the SQL Server form takes the type first.
	 */
	private static final String INSERT_COMMENT_HSQLDB_STRING =
		"insert into comments (commentkind, metadataid, comment, fileid) values (?, ?, convert(?, varchar(8000)), ?)";
	private static final String INSERT_COMMENT_MSSQL_STRING =
		"insert into comments (commentkind, metadataid, comment, fileid) values (?, ?, convert(varchar(8000),?), ?)";

	private static final Logger L = LoggerFactory.getLogger(EZJCommentRAO.class);

	/***** statements */
	private static SqlStatement INS_COMMENT_STMT = null;
	/**
	 * Both fields are static and are replaced by changeDbServer on each construction, so every
	 * instance uses the dialect chosen last.
	 */
	private static SqlStatement INS_COMMENT_STMT_BATCH = null;
	
	private static final SqlStatement GET_COMMENT_STMT = 
		new SqlStatement(RepConst.GET_COMMENT.ordinal(), 
		"select * from comments where commentid = ?", Statement.NO_GENERATED_KEYS);

	private static final SqlStatement DEL_COMMENT_STMT = 
		new SqlStatement(RepConst.DEL_COMMENT.ordinal(), 
		"delete from comments where commentid = ?", Statement.NO_GENERATED_KEYS);


	/**
	 * Set by saveObject and removeObject before their helpers run. Each instance therefore works
	 * on one comment at a time.
	 */
	private EZJComment comment = null;

	public EZJCommentRAO(EZJRepository repo) {
		super(repo);
		changeDbServer(dbServerType);
	}
	
	/**
	 * Any value other than "HSQL", compared ignoring case, gets the SQL Server form. The immediate
	 * statement asks for generated keys so that saveComment can read the new id, while the batched
	 * one does not.
	 */
	protected void changeDbServer(String dbServer) {
		if(dbServer.equalsIgnoreCase("HSQL")) {
			INS_COMMENT_STMT = 
				new SqlStatement(RepConst.INS_COMMENT_HSQL.ordinal(),
				INSERT_COMMENT_HSQLDB_STRING, 
				Statement.RETURN_GENERATED_KEYS);

			INS_COMMENT_STMT_BATCH = 
				new SqlStatement(RepConst.INS_COMMENT_HSQL.ordinal(),
				INSERT_COMMENT_HSQLDB_STRING, 
				Statement.NO_GENERATED_KEYS);
		}
		else {
			INS_COMMENT_STMT = 
				new SqlStatement(RepConst.INS_COMMENT_MSSQL.ordinal(),
				INSERT_COMMENT_MSSQL_STRING,
				Statement.RETURN_GENERATED_KEYS);

			INS_COMMENT_STMT_BATCH = 
				new SqlStatement(RepConst.INS_COMMENT_MSSQL.ordinal(),
				INSERT_COMMENT_MSSQL_STRING,
				Statement.NO_GENERATED_KEYS);
		}
	}

	/**
	 * Parameters follow the insert's column order: kind ordinal, metadata id, text and file id. If
	 * no key comes back, the comment keeps its old id. Any error is only logged.
	 */
	private void saveComment() {
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_COMMENT_STMT);
			ps.setLong(1, comment.getCommentKind().ordinal());
			ps.setLong(2, (Long)comment.getMetadata().getId());
			ps.setString(3, comment.get().toString());
			ps.setLong(4, (Long) comment.getFile().getId());

			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			L.debug(INS_COMMENT_STMT.getSql());

			if (rs.next())
				comment.setId(rs.getLong(1));

			rs.close();
		} catch (Exception e) {
			L.error("saveComment()", e);
		}
	}

	/**
	 * Queues the same four values in column order; assigning any generated key is left to the
	 * pool.
	 */
	private void saveCommentWithBatch() {
		repository.getStmtPool().addParameterGenKey(INS_COMMENT_STMT_BATCH, new Object[] {
			comment.getCommentKind().ordinal(),
			(Long)comment.getMetadata().getId(),
			comment.get().toString(),
			(Long)comment.getFile().getId()}, dbConnection);
	}

	/**
	 * Reads columns by position: 2 is the kind ordinal, 3 the metadata id and 4 the text. A new
	 * metadata object is always attached and retrieved; if no row matched, its id is never set
	 * before retrieve() is called.
	 */
	private void retrieveComment() {
		EZJRepository repository = comment.getRepository();

		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(GET_COMMENT_STMT);
			ps.setLong(1, (Long) comment.getId());

			Object metaDataId = null;

			ResultSet rs = ps.executeQuery();
			L.debug(GET_COMMENT_STMT.getSql());
			if (rs.next()) {
				metaDataId = rs.getLong(3);
				comment.setCommentKind(EZJCommentKind.values()[rs.getInt(2)]);
				comment.set(rs.getString(4));
			}
			rs.close();

			// must retrieve the comment metadata too
			EZJMetaData metaData = new EZJMetaData(repository, 
					(EZJFile)repository.getFile());

			comment.setMetadata(metaData);

			if (metaDataId != null)
				metaData.setId(metaDataId);

			metaData.retrieve();

		} catch (Exception e) {
			L.error("retrieveComment()", e);
		}
	}

	private void removeComment() {
		repository.getStmtPool().addParameter(DEL_COMMENT_STMT, new Long[] {(Long) comment.getId()}, dbConnection);
	}

	@Override
	public void preSaveObject(EZJObject object) {
		// this method is a no-op
	}

	/**
	 * end() is called only on the non-batched path, after the insert has run.
	 */
	@Override
	public void saveObject(EZJObject object) {
		comment = (EZJComment) object;
		if (start())
			if (repository.getStmtPool().hasBatch)
				saveCommentWithBatch();
			else {
				saveComment();
				end();
			}
	}

	@Override
	public void retrieveObject(EZJObject object) {
		// this method is a no-op
	}

	@Override
	public void retrieveObjectAsProxy(EZJObject object) {
	}

	@Override
	public void updateObject(EZJObject object) {
	}

	@Override
	public void preRemoveObject(EZJObject object) {
		// this method is a no-op
	}

	/**
	 * Resets the flags at once, even though the delete is only queued in the pool.
	 */
	@Override
	public void removeObject(EZJObject object) {
		comment = (EZJComment) object;
		if (start()) {
			removeComment();
			comment.setPersistent(false);
			comment.setProxy(false);
		}
	}
}
