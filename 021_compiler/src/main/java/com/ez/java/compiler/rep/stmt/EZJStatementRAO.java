/*
 * Base for statement persisters. It holds the statement being handled in a shared field, inserts
 * and deletes its row in javastatements, and takes the new id from that insert; each subclass adds
 * a kind-specific table on top. The static factory builds an empty in-memory statement for a given
 * kind. The save helpers store the kind as its enum ordinal alongside the file and metadata ids.
 * Subclasses set the field, then call start() and these helpers before their own table work.
 */
package com.ez.java.compiler.rep.stmt;

import com.ez.java.compiler.core.EZJObject;
import com.ez.java.compiler.core.EZJRepository;
import com.ez.java.compiler.db.SqlStatement;
import com.ez.java.compiler.mem.EZJAssertStatement;
import com.ez.java.compiler.mem.EZJBlock;
import com.ez.java.compiler.mem.EZJBreakOrContinueStatement;
import com.ez.java.compiler.mem.EZJDoOrWhileStatement;
import com.ez.java.compiler.mem.EZJEmptyStatement;
import com.ez.java.compiler.mem.EZJExpressionStatement;
import com.ez.java.compiler.mem.EZJFile;
import com.ez.java.compiler.mem.EZJForStatement;
import com.ez.java.compiler.mem.EZJIfStatement;
import com.ez.java.compiler.mem.EZJLabeledStatement;
import com.ez.java.compiler.mem.EZJReturnOrThrowStatement;
import com.ez.java.compiler.mem.EZJStatement;
import com.ez.java.compiler.mem.EZJStatementKind;
import com.ez.java.compiler.mem.EZJSwitchStatement;
import com.ez.java.compiler.mem.EZJSynchronizedStatement;
import com.ez.java.compiler.mem.EZJTryStatement;
import com.ez.java.compiler.rep.EZJObjectRAO;
import com.ez.java.compiler.rep.RepConst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EZJStatementRAO extends EZJObjectRAO {

	private static Logger log = LoggerFactory.getLogger(EZJStatementRAO.class);

	/**
	 * The direct insert asks for generated keys so saveStatement can give the object its new id.
	 */
	private static final SqlStatement INS_STATEMENT_STMT = new SqlStatement(RepConst.INS_STATEMENT.ordinal(),
			"insert into javastatements (statementkind, fileid, metadataid) values (?, ?, ?)",
			Statement.RETURN_GENERATED_KEYS);

	/**
	 * Has the same SQL and the same RepConst key as INS_STATEMENT_STMT but no generated-keys flag;
	 * it is handed to the pool through addParameterGenKey.
	 */
	private static final SqlStatement INS_STATEMENT_STMT_BATCH = new SqlStatement(RepConst.INS_STATEMENT.ordinal(),
			"insert into javastatements (statementkind, fileid, metadataid) values (?, ?, ?)",
			Statement.NO_GENERATED_KEYS);

	private static final SqlStatement DEL_STATEMENT_STMT = new SqlStatement(RepConst.DEL_STATEMENT.ordinal(),
			"delete from javastatements where statementid = ?", Statement.NO_GENERATED_KEYS);

	/**
	 * Maps a kind to a new, empty in-memory statement. Paired kinds share one class and pass the
	 * kind on so it is kept; for example, RETURN and THROW both give an EZJReturnOrThrowStatement.
	 * Arguments passed as null are left to be set later, as retrieveLabeledStatement does for a
	 * labeled statement's label and inner statement.
	 */
	public static EZJStatement getStatement(EZJStatementKind kind, EZJRepository repository, EZJFile file) {
		switch (kind) {
		case ASSERT:
			return new EZJAssertStatement(repository, file);
		case BASIC_FOR:
		case ENHANCED_FOR:
			return new EZJForStatement(repository, null, kind, file);
		case BLOCK:
			return new EZJBlock(repository, null, null, file);
		case BREAK:
		case CONTINUE:
			return new EZJBreakOrContinueStatement(repository, kind, file);
		case DO:
		case WHILE:
			return new EZJDoOrWhileStatement(repository, kind, file);
		case EMPTY:
			return new EZJEmptyStatement(repository, file);
		case EXPRESSION:
			return new EZJExpressionStatement(repository, file);
		case IF:
			return new EZJIfStatement(repository, file);
		case LABELED:
			return new EZJLabeledStatement(repository, null, null, file);
		case RETURN:
		case THROW:
			return new EZJReturnOrThrowStatement(repository, kind, file);
		case SWITCH:
			return new EZJSwitchStatement(repository, file);
		case SYNCHRONIZED:
			return new EZJSynchronizedStatement(repository, file);
		case TRY:
			return new EZJTryStatement(repository, file);
		}
		// A kind with no case reaches here; with assertions disabled the method returns null.
		assert false;
		return null;
	}

	/**
	 * The object the current call works on. Each public subclass method sets it before start(), so
	 * one instance handles one object at a time.
	 */
	protected EZJObject statement = null;

	protected void saveStatement() {
		EZJStatement theStatement = (EZJStatement) statement;
		try {
			PreparedStatement ps = dbConnection.getPreparedStmt(INS_STATEMENT_STMT);
			// The kind is stored as its ordinal, so reordering EZJStatementKind would change the
			// meaning of rows already stored.
			ps.setLong(1, theStatement.getStatementKind().ordinal());
			ps.setLong(2, (Long) theStatement.getFile().getId());
			// A statement without metadata stores -1 in metadataid.
			ps.setLong(3,
					theStatement.getMetadata() == null ? -1L : (Long) theStatement.getMetadata().getId());
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			log.debug(INS_STATEMENT_STMT.getSql());
			// The generated key becomes the object's id. If the insert fails, the error is logged
			// and the id stays unchanged, so later link rows use whatever id the object already
			// had.
			if (rs.next()) {
				statement.setId(rs.getLong(1));
			}
			rs.close();
		} catch (Exception e) {
			log.error("saveStatement()", e);
		}
	}

	protected void saveStatementWithBatch() {
		EZJStatement theStatement = (EZJStatement) statement;
		repository.getStmtPool().addParameterGenKey(INS_STATEMENT_STMT_BATCH, new Object[] {
				theStatement.getStatementKind().ordinal(), (Long) theStatement.getFile().getId(),
				theStatement.getMetadata() == null ? -1L : (Long) theStatement.getMetadata().getId() }, dbConnection);
	}

	/**
	 * Deletion is queued on the pool rather than run here, using the object's current id.
	 */
	protected void removeStatement() {
		repository.getStmtPool().addParameter(DEL_STATEMENT_STMT, new Long[] { (Long) statement.getId() }, dbConnection);
	}

	public EZJStatementRAO(EZJRepository repo) {
		super(repo);
	}

}
