package com.ez.java.compiler.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.DelegatingPreparedStatement;

/**
 * A prepared statement of a repository connection that counts the rows added to its batch, so the
 * statement pool knows how many ids a batch insert produced.
 */
public class EZPrepareStatement extends DelegatingPreparedStatement {

	private final EZJDatabase.DBConnection connection;
	private final String sql;
	private int batchSize = 0;

	public EZPrepareStatement(PreparedStatement statement, EZJDatabase.DBConnection connection, String sql) {
		super(new DelegatingConnection(connection.getConn()), statement);
		this.connection = connection;
		this.sql = sql;
	}

	/**
	 * Rows added since the last executeBatch or clearBatch.
	 */
	public int getBatchSize() {
		return batchSize;
	}

	@Override
	public void addBatch() throws SQLException {
		super.addBatch();
		batchSize++;
	}

	@Override
	public int[] executeBatch() throws SQLException {
		batchSize = 0;
		return super.executeBatch();
	}

	@Override
	public void clearBatch() throws SQLException {
		batchSize = 0;
		super.clearBatch();
	}

	@Override
	public String toString() {
		return sql;
	}
}
