/*
 * Declares what callers can run over one database connection. Query results come back as rows of
 * strings, and the chunked queries return their rows in parts instead of all at once.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.api.ParameterInfo;

import java.sql.Connection;
import java.util.List;

/**
 * The operations run over one database connection: plain SQL, stored procedures, chunked fetch,
 * batches, cancel and nested transactions.
 */
public interface DataOperation
{
	DatabaseInfo getDatabaseInfo();

	Connection getConnection();

	boolean cancel();

	void executeInsert(String sql);

	String[][] executeSql(String sql);

	void executeUpdate(String sql);

	String[][] execStoredProc(String sql, String[] params);

	/**
	 * Only this overload takes ParameterInfo, which gives each parameter's direction and, for
	 * output ones, its SQL type.
	 */
	String[][] execStoredProc(String proc, Object[] params, ParameterInfo[] paramsInfo);

	String[][] execStoredProc(String sql, Object[] params);

	Integer beginStoredProc(String sql, String[] params, int chunkSize);

	Integer beginStoredProc(String sql, Object[] params, int chunkSize);

	Integer beginExecuteSql(String sql, int chunkSize);

	/**
	 * Takes no handle, so the rows come from whatever query this operation is currently running in
	 * chunks.
	 */
	String[][] getAvailableData(int rows);

	boolean finished();

	void end();

	int[] execBatch(String sql, Object[][] params);

	/**
	 * types gives the EZSourceDataType of each column, since every value in recordset is text.
	 */
	void insertBatch(String table, String[][] recordset, List<EZSourceDataType> types);

	void beginTransaction();

	void endTransaction();

	void voteCommitTransaction();

	void voteRollbackTransaction();
}
