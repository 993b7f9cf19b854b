/*
 * Wraps one JDBC Connection and runs SQL on it, returning rows as arrays of strings. The one-shot
 * calls (executeSql, executeUpdate, the stored-procedure and batch calls) each create a statement,
 * run it and close it. beginExecuteSql and beginStoredProc instead leave the statement and result
 * set open in a FetchOperation; the caller drains it with getAvailableData and finished, then
 * closes it with end. While that fetch is open, executeSql, executeInsert, executeUpdate, the
 * stored-procedure calls and execBatch refuse to start. The running statement is kept in
 * statementOperation so that cancel, called from another thread, can reach it; cancel also sets
 * the state to Canceling, which makes later operations fail until enterIdle returns the state to
 * Idle.
 */
package com.ez.ezdao.impl;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.api.ParameterDirection;
import com.ez.ezdao.api.ParameterInfo;
import com.ez.ezdao.transaction.NestedLocalTransaction;
import com.ez.ezdao.transaction.SqlTransaction;

import java.io.IOException;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataConnection implements DataOperation, Lifecycle
{
	private static final Logger L = LoggerFactory.getLogger(DataConnection.class);
	
	/**
	 * Working and Idle are set only by enterWorking and enterIdle; Canceling is set by cancel and
	 * makes checkCanceled throw.
	 */
	public enum State
	{
		Idle,
		Working,
		Canceling
	}
	
	private DatabaseInfo dbi;
	
	private Connection conn;

	private static SimpleDateFormat DATE_FORMAT;
	static
	{
		DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	}
	
	/**
	 * SimpleDateFormat keeps parsing state inside the instance, so this shared static formatter is
	 * used only inside synchronized(DATE_TIME_FORMAT); Datetime cells must match its
	 * slash-separated year-to-second pattern.
	 */
	private static SimpleDateFormat DATE_TIME_FORMAT;
	static
	{
		DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
	}

	private NestedLocalTransaction tran;
	
	private FetchOperation fetchOperation;

	/**
	 * The statement that is currently executing, or null. cancel reads it under stateGuard from
	 * another thread, so each operation assigns it inside the guarded block before running it.
	 */
	private Statement statementOperation;
	
	private State state = State.Idle;
	
	/**
	 * Guards state and the hand-off of statementOperation between the working thread and cancel.
	 */
	private final Object stateGuard = new Object();

	/**
	 * Both arguments are required. No method in this class closes conn, so the caller keeps
	 * responsibility for it.
	 */
	public DataConnection(DatabaseInfo dbi, Connection conn) 
	{
		if (conn == null)
			throw new IllegalArgumentException("conn");
		
		if (dbi == null)
			throw new IllegalArgumentException("dbi");
		
		this.dbi = dbi;
		this.conn = conn;
		// beginTransaction, commit and rollback reach this connection through SqlTransactionImpl,
		// which switches auto-commit.
		tran = new NestedLocalTransaction(new SqlTransactionImpl(this.conn));
		fetchOperation = null;	
		statementOperation = null;
	}
	
	boolean inTransaction()
	{
		return tran.getLevel() > 0;
	}
	
	@Override
	public DatabaseInfo getDatabaseInfo() 
	{
		return dbi;
	}
	
	@Override
	public Connection getConnection()
	{
		return conn;
	}
	
	@Override
	public void initialize()
	{
		// do nothing
	}
	
	/**
	 * Closes an open fetch so that its statement is released; with no fetch open it does nothing,
	 * because end would throw.
	 */
	@Override
	public void uninitialize()
	{
		// close any pending fetch operation
		if (fetchOperation != null)
			end();
	}	
	
	/**
	 * Refuses only a second Working. From Idle or Canceling it moves to Working, so a connection
	 * marked Canceling before the work began runs normally afterwards.
	 */
	void enterWorking()
	{
		synchronized(stateGuard)
		{
			if (state == State.Working)
				throw new IllegalStateException("Already in working state.");
			state = State.Working;
		}
	}
	
	/**
	 * Valid only after enterWorking or cancel. It drops any leftover statement or fetch reference
	 * without closing it, and clears Canceling so the connection accepts work again.
	 */
	void enterIdle()
	{
		synchronized(stateGuard)
		{
			if (state != State.Working && state != State.Canceling)
				throw new IllegalStateException(state.toString());
		
			if (statementOperation != null)
			{
				L.debug("Statement operation not null.");
				statementOperation = null;
			}
			
			if (fetchOperation != null)
			{
				L.warn("Fetch operation not null.");
				fetchOperation = null;
			}
				
			state = State.Idle;
		}
	}
	
	/**
	 * Runs under stateGuard, so it cannot fall between an operation's cancel check and its
	 * statement assignment. In Working it cancels the published statement, if there is one, and
	 * returns true. Otherwise it returns false but still marks Canceling, so the next operation
	 * fails in checkCanceled. The finally block sets Canceling even when Statement.cancel throws.
	 */
	@Override
	public boolean cancel()
	{
		// cancel current data operation
		// if operation canceled returns true
		
		boolean r = false;
		
		synchronized(stateGuard)
		{
			try
			{
				L.debug("Start canceling...");
				if (state == State.Working)
				{
					L.info("Operation in progress, canceling...");
					if (statementOperation != null)
					{
						try
						{
							L.info("Statement in progress, canceling...");
							statementOperation.cancel();
							L.info("Statement canceled.");
						}
						catch (SQLException ex)
						{
							ExUtils.throwEx(ex);
						}
					}
					r = true;
				}
				else
				{
					L.debug("No operation in progress, mark connection as canceling...");
				}
			}
			finally
			{
				state = State.Canceling;				
			}
		}
		
		return r;
	}

	/**
	 * Reads state without taking the lock itself. The one-shot operations call it inside
	 * stateGuard; getAvailableData calls it outside.
	 */
	private void checkCanceled()
	{		
		if (state == State.Canceling)
			throw new IllegalStateException("Operation canceled by user.");
	}
	
	@Override
	public void executeInsert(String sql)
	{
		L.trace("in: executeInsert()");
		
		// An open fetch still holds a statement and result set on this connection, so a new
		// statement is refused until end.
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try 
		{
			// The cancel check and the publication of the statement share one guarded block, so a
			// cancel cannot run between them.
			synchronized(stateGuard)
			{
				checkCanceled();			
				statementOperation = conn.createStatement();
			}

			int r;
			try 
			{
				r = statementOperation.executeUpdate(sql);
			}
			finally
			{					
				// Closed and cleared in finally so that cancel never targets the statement of a
				// call that has already finished.
				statementOperation.close();
				statementOperation = null;
			}
			
			L.trace("Return: " + r);
		}
		catch (SQLException e) 
		{
			ExUtils.throwEx(e);
		}
		
		L.trace("out: executeInsert()");
	}
	
	@Override
	public String[][] executeSql(String sql) 
	{
		String[][] data = null;

		L.trace("in: executeSql()");
		
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try 
		{
			synchronized(stateGuard)
			{
				checkCanceled();			
				statementOperation = conn.createStatement();
			}
				
			try 
			{
				ResultSet rs = statementOperation.executeQuery(sql);
				// With no maxRows every row is read; an empty result comes back as null, not as an
				// empty array.
				data = fetchRecordSet(rs, null);				
			}
			finally
			{
				statementOperation.close();
				statementOperation = null;
			}
			
		}
		catch (SQLException e) 
		{
			ExUtils.throwEx(e);
		}
		
		L.trace("out: executeSql()");
		return data;
	}
	
	@Override
	public void executeUpdate(String sql)
	{
		L.trace("in: executeUpdate()");
		
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try 
		{
			synchronized(stateGuard)
			{
				checkCanceled();			
				statementOperation = conn.createStatement();
			}
			
			int r;
			try 
			{
				r = statementOperation.executeUpdate(sql);
			}
			finally
			{					
				statementOperation.close();
				statementOperation = null;
			}
			
			L.trace("Return: " + r);
		}
		catch (SQLException e) 
		{
			ExUtils.throwEx(e);
		}
		
		L.trace("out: executeUpdate()");		
	}
	
	@Override
	public String[][] execStoredProc(String sql, String[] params)
	{
		L.trace("in: execStoredProc()");
		
		// The strings are passed on with no parameter info, so each one is bound as an input
		// parameter.
		String[][] data = doExecCallable(sql, params, null);
		
		L.trace("out: execStoredProc()");
		return data;
	}
	
	@Override
	public String[][] execStoredProc(String proc, Object[] params, ParameterInfo[] paramsInfo)
	{
		L.trace("in: execStoredProc()");
		
		String[][] data = doExecCallable(proc, params, paramsInfo);
		
		L.trace("out: execStoredProc()");
		return data;
	}
	
	@Override
	public String[][] execStoredProc(String sql, Object[] params)
	{
		L.trace("in: execStoredProc()");
		
		String[][] data = doExecCallable(sql, params, null);
		
		L.trace("out: execStoredProc()");
		return data;
	}	
	
	@Override
	public Integer beginStoredProc(String sql, String[] params, int chunkSize)
	{
		L.trace("in: beginStoredProc()");
				
		// Always returns null; rows are pulled later with getAvailableData.
		Integer r = doBeginCallable(sql, params, chunkSize);
		
		L.trace("out : beginStoredProc()");
		return r;
	}
	
	@Override
	public Integer beginStoredProc(String sql, Object[] params, int chunkSize)
	{
		L.trace("in: beginStoredProc()");
				
		Integer r = doBeginCallable(sql, params, chunkSize);
		
		L.trace("out : beginStoredProc()");
		return r;
	}
	
	@Override
	public Integer beginExecuteSql(String sql, int chunkSize)
	{
		L.trace("in: beginExecuteSql()");
		
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try 
		{				
			Statement s;
			synchronized(stateGuard)
			{
				checkCanceled();			
				s = conn.createStatement();
				statementOperation = s;			
			}
			ResultSet rs;
			try
			{
				rs = s.executeQuery(sql);
				// setFetchSize is only a hint to the driver about how many rows to transfer per
				// round trip; the rows argument of getAvailableData decides how many are returned.
				rs.setFetchSize(chunkSize);
			}
			catch (SQLException e)
			{
				// On failure no FetchOperation will own the statement, so it is closed here. On
				// success it stays open inside the FetchOperation and remains in
				// statementOperation, where cancel can reach it.
				statementOperation = null;
				s.close();
				throw e;
			}
			
			fetchOperation = new FetchOperation(s, rs);
		}
		catch (SQLException e) 
		{
			ExUtils.throwEx(e);
		}
		
		L.trace("out: beginExecuteSql()");
		
		return null;		
	}
		
	/**
	 * Each call returns at most rows rows from where the previous call stopped; finished turns
	 * true once a call returns fewer rows than requested.
	 */
	@Override
	public String[][] getAvailableData(int rows)
	{
		String[][] data = null;
		
		checkCanceled();
		
		if (fetchOperation == null)
			throw new IllegalStateException("No operation in progress.");
		
		try
		{			
			data = fetchOperation.fetch(rows);			 
		}
		catch (SQLException e) 
		{
			ExUtils.throwEx(e);
		}
		return data;
	}

	@Override
	public boolean finished()
	{
		L.trace("in: finished()");
		
		if (fetchOperation == null)
			throw new IllegalStateException("No operation in progress.");

		boolean f = fetchOperation.finished();
		
		L.trace("out: finished()");
		return f;
	}

	/**
	 * Closing the fetch closes its statement, and JDBC then closes the statement's result set.
	 * fetchOperation is cleared even if close throws, so a new operation can start.
	 */
	@Override
	public void end()
	{
		L.trace("in: end()");
		
		synchronized(stateGuard)
		{
			if (fetchOperation == null)
				throw new IllegalStateException("No operation in progress.");

			try
			{				
				fetchOperation.close();
			}
			finally
			{
				fetchOperation = null;
			}
		}
		
		L.trace("out: end()");
	}

	@Override
	public int[] execBatch(String sql, Object[][] params) 
	{
		L.trace("in: execBatch()");
		
		int[] r = doExecBatch(sql, params);
		
		L.trace("out: execBatch()");
		return r;
	}

	
	/**
	 * Builds an insert with one placeholder per column of the first row and converts each string
	 * cell by the matching type. All rows are then sent as one JDBC batch. Every row, the first
	 * included, must have exactly as many cells as there are types, and a mismatch throws before
	 * anything is executed.
	 */
	@Override
	public void insertBatch(String table, String[][] recordset, List<EZSourceDataType> types)
	{
		EZSourceDataType[] dataTypes = types.toArray(new EZSourceDataType[0]);
				
		L.trace("in: insertBatch()");
		
		if (recordset.length < 1)
			throw new IllegalArgumentException("Empty recordset.");
		int params = recordset[0].length;
		if (params < 1)
			throw new IllegalArgumentException("First row has no columns.");
		try
		{
			String q = buildBatchQuery(table, params);
			L.trace("Batch statement: " + q);

			PreparedStatement ps;
			
			synchronized(stateGuard)
			{
				checkCanceled();			
				ps = conn.prepareStatement(q);
				statementOperation = ps;				
			}
			
			try
			{
				int i = 0;
				for(String[] row : recordset)
				{
					if (row.length != dataTypes.length)
						throw new IllegalArgumentException("Row " + i + ": wrong number of columns.");

					ps.clearParameters();
					
					if (L.isTraceEnabled())
						L.trace("Row " + i + ": " + Arrays.asList(row));
					
					int j = 0;
					for(String col : row)
					{
						// Cell j goes to placeholder j+1 because JDBC parameters start at 1; a
						// null cell is bound as null whatever its type.
						Object ovalue = getColumnValue(i, j, col, dataTypes[j]);
						ps.setObject(j + 1, ovalue); 
						j++;
					}
					ps.addBatch();
					i++;
				}
				
				// A cancel that arrived while rows were being added now stops the batch before it
				// is sent.
				synchronized(stateGuard)
				{
					checkCanceled();
				}
				
				int[] r = ps.executeBatch();
				if (r == null)
				{
					L.trace("Result: " +  r);
				}
				else
				{
					if (L.isTraceEnabled())
					{
						for (int k = 0; k < r.length; k++)
						{
							L.trace("Result " + k + ": " + r[k]);
						}
					}
					
				}
			}
			
			finally
			{
				try 
				{
					// A failure to close is only logged, so it does not replace an exception
					// already thrown from the try block.
					ps.close();
				}
				catch(Exception ex)
				{
					L.error("Can't close statement.", ex);					
				}
				finally 
				{
					statementOperation = null;
				}
			}
		}
		catch(Exception ex)
		{
			ExUtils.throwEx(ex);
		}
		
		L.trace("out: insertBatch()");
	}
	
	@Override
	public void beginTransaction()
	{
		L.trace("in: beginTransaction()");
		
		tran.beginTransaction();
		
		L.trace("out: beginTransaction()");
	}
	
	@Override
	public void endTransaction()
	{		
		L.trace("in: endTransaction()");
		
		tran.endTransaction();
		
		L.trace("out: endTransaction()");
	}

	@Override
	public void voteCommitTransaction()
	{
		L.trace("in: voteCommitTransaction()");
		
		tran.voteCommit();

		L.trace("out: voteCommitTransaction()");
		
	}

	@Override
	public void voteRollbackTransaction()
	{
		L.trace("in: voteRollbackTransaction()");
		
		tran.voteRollback();

		L.trace("out: voteRollbackTransaction()");		
	}

	/**
	 * String cells pass through unchanged. For Integer, "42" becomes 42, while "4.2" throws with
	 * its row and column. Datetime cells are parsed into a Timestamp, and any other type throws. A
	 * null value is returned as null for every type, including unsupported ones.
	 */
	private Object getColumnValue(int row, int col, String value, EZSourceDataType type) 
	{
		Object ovalue = value;
		if (value != null)
		{
			switch (type)
			{
				case String:
					break;
				case Integer:
					try
					{
						ovalue = Integer.parseInt(value);
					}
					catch (NumberFormatException ex)
					{
						throw new IllegalArgumentException(
								String.format("%s is not an integer (row %d, column %d).", value, row, col));									
					}
					break;
				case Datetime:
					try 
					{
						synchronized (DATE_TIME_FORMAT)
						{
							ovalue = new Timestamp(DATE_TIME_FORMAT.parse(value).getTime());
						}
					} 
					catch (ParseException e) 
					{
						throw new IllegalArgumentException(
								String.format("%s is not a datetime in format %s (row %d, column %d).", 
										value, 
										DATE_TIME_FORMAT.toPattern(),
										row, 
										col));													
					}
					break;
				default:
					throw new IllegalArgumentException(
							String.format("%s type is not supported (row %d, column %d).", 
									type,									 
									row, 
									col));													
			}
		}
		return ovalue;
	}

	/**
	 * Builds JDBC call escape syntax: proc "p" with count 2 gives "{call p ( ?, ?)}", and with
	 * count 0 gives "{call p ()}".
	 */
	private String buildProcQuery(String proc, int count)
	{
		if (count < 0)
			throw new IllegalArgumentException("'count' < 0");

		StringBuilder b = new StringBuilder();

		b.append("{call ");
		b.append(proc);
		b.append(" (");

		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				if (i > 0)
				{
					b.append(",");
				}
				b.append(" ?");
			}
		}

		b.append(")}");

		return b.toString();
	}
	
	/**
	 * Table "t" with count 3 gives "insert into t values (?, ?, ?)"; the table name is inserted as
	 * given.
	 */
	private String buildBatchQuery(String table, int count) 
	{
		if (count < 1)
			throw new IllegalArgumentException("'count' < 1");
		
		StringBuilder b = new StringBuilder();
		
		b.append("insert into ");
		b.append(table);
		b.append(" values (?");
		for (int i = 1; i <count; i++)
		{
			b.append(", ?");
		}
		b.append(")");

		return b.toString();
	}
		
	/**
	 * Reads rows from the cursor's current position, turning each column into its toString text, a
	 * CLOB into its full contents and SQL NULL into null. With maxRows it stops right after that
	 * many rows, so repeated calls from FetchOperation return successive chunks. It returns null
	 * when no row was read.
	 */
	private static String[][] fetchRecordSet(ResultSet rs, Integer maxRows) throws SQLException
	{
		int i = 0;
		if (maxRows != null && maxRows < 1)
			throw new IllegalArgumentException("'maxRows' < 1");
		
		ResultSetMetaData m = rs.getMetaData();
		int cols = m.getColumnCount();
		
		LinkedList<String[]> rows = new LinkedList<String[]>();
		
		while (rs.next())
		{
			String[] row = new String[cols];
			for (int j = 0; j < cols; j++)
			{
				Object value = rs.getObject(j + 1);
				if (value instanceof Clob)
					value = clobToString((Clob)value);
				row[j] = value != null ? value.toString() : null;
			}
			rows.add(row );
			i++;
			// With maxRows 2 over 5 rows, successive calls return rows 1–2, then 3–4, then 5.
			if (maxRows != null && i == maxRows)
				break;

		}
		return rows.size() > 0 ? rows.toArray(new String[0][]) : null;
	}

	/**
	 * Reads the whole character stream in 1024-character pieces until read returns -1. An
	 * IOException is rethrown as SQLException, so callers handle a single exception type.
	 */
	private static String clobToString(Clob data)
		throws SQLException 
	{
	    StringBuilder sb = new StringBuilder();
	    try
	    {
	        Reader reader = data.getCharacterStream();
	        try
	        {
		        char[] buffer = new char[1024];
		    	int bytesRead = 0;
		        while((bytesRead = reader.read(buffer, 0, buffer.length)) >= 0)
		            sb.append(buffer, 0, bytesRead);	        	
	        }
	        finally
	        {
	        	reader.close();
	        }
	    }
	    catch(IOException ex)
	    {
	        throw new SQLException(ex);
	    }

	    return sb.toString();
	}

	/**
	 * Binds params to a generated call. Values that are not Output are set; Output and InputOutput
	 * parameters are registered with their SQL type, which they must have. After execute, the
	 * first result set, if any, is read in full, and output values are written back into the
	 * caller's params array at the same index.
	 */
	private String[][] doExecCallable(String sql, Object[] params, ParameterInfo[] paramsInfo)
	{
		String[][] data = null;
		
		// When parameter info is supplied, it must match params entry for entry.
		if (paramsInfo != null)
		{
			if (params == null)
				throw new IllegalArgumentException("Parameters not supplied.");
			
			if (paramsInfo.length != params.length)
				throw new IllegalArgumentException("Parameters and parameters info lists do not match.");
		}
		
		// without parameter info every parameter is treated as input
		if (paramsInfo == null && params != null)
		{
			paramsInfo = new ParameterInfo[params.length];
			for (int i = 0; i < paramsInfo.length; i++)
			{
				paramsInfo[i] = ParameterInfo.newParam(ParameterDirection.Input);
			}
		}
		
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try
		{
			ResultSet rs = null;
			CallableStatement cs;
			int i;
			
			synchronized(stateGuard)
			{
				checkCanceled();
				cs = conn.prepareCall(buildProcQuery(sql, params.length));
				statementOperation = cs;
				i = 0;
			}
			
			try
			{
				for (; i < params.length; i++)
				{
					Object p = params[i];
					ParameterInfo pi = paramsInfo[i];
					Integer sqlType = pi.getSqlType();
					
					if (!pi.getDirection().equals(ParameterDirection.Output))
					{
						// Without a SQL type the driver infers the type from the Java object.
						if (sqlType == null)
							cs.setObject(i + 1, p);
						else
							cs.setObject(i + 1, p, sqlType.intValue());
					}
					
					if (pi.getDirection().equals(ParameterDirection.Output)
							|| pi.getDirection().equals(ParameterDirection.InputOutput))
					{
						if (sqlType == null)
							throw new IllegalArgumentException("Parameter type no set for output parameter index " + i);
						
						cs.registerOutParameter(i + 1, sqlType.intValue());
					}
				}
				
				cs.execute();
				
				// Only the first result set is read; getResultSet returns null when the call
				// produced an update count or nothing at all.
				rs = cs.getResultSet();
				if (rs != null)
				{
					data = fetchRecordSet(rs, null);
				}
				
				// copy output values back into the parameters array
				for (int i1 = 0; i1 < params.length; i1++)
				{
					ParameterInfo pi = paramsInfo[i1];
					if (pi.getDirection().equals(ParameterDirection.Output)
							|| pi.getDirection().equals(ParameterDirection.InputOutput))
					{
						params[i1] = cs.getObject(i1 + 1);
					}
				}
			}
			finally
			{
				cs.close();
				statementOperation = null;
			}
		}
		catch (SQLException e)
		{
			ExUtils.throwEx(e);
		}
		
		L.trace("out: doExecCallable()");
		return data;
	}

	/**
	 * Works like doExecCallable, but binds every argument as input and registers no output
	 * parameters. The statement and its first result set, which may be null, are handed to a
	 * FetchOperation that stays open for getAvailableData.
	 */
	private Integer doBeginCallable(String sql, Object[] params, int chunkSize)
	{
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try
		{
			ResultSet rs = null;
			CallableStatement cs;
			int i;
			
			synchronized(stateGuard)
			{
				checkCanceled();
				cs = conn.prepareCall(buildProcQuery(sql, params.length));
				statementOperation = cs;
				i = 0;
			}
			
			try
			{
				for (; i < params.length; i++)
				{
					cs.setObject(i + 1, params[i]);
				}
				
				cs.execute();
				rs = cs.getResultSet();
			}
			catch (SQLException e)
			{
				statementOperation = null;
				cs.close();
				throw e;
			}
			
			// A null result set is kept as is; the first fetch then returns null and marks the
			// operation finished.
			fetchOperation = new FetchOperation(cs, rs);
		}
		catch (SQLException e)
		{
			ExUtils.throwEx(e);
		}
		
		L.trace("out: doBeginCallable()");
		return null;
	}

	/**
	 * Adds one batch entry per params row, binding row[j] to placeholder j+1. All entries then run
	 * together, and the driver's update counts are returned with one entry per row.
	 */
	private int[] doExecBatch(String sql, Object[][] params)
	{
		int[] r = null;
		
		if (fetchOperation != null)
			throw new IllegalStateException("Operation in progress.");
		
		try
		{
			PreparedStatement ps;
			int i;
			
			synchronized(stateGuard)
			{
				checkCanceled();
				ps = conn.prepareStatement(sql);
				statementOperation = ps;
				i = 0;
			}
			
			try
			{
				for (; i < params.length; i++)
				{
					Object[] row = params[i];
					
					if (L.isTraceEnabled())
						L.trace("Row " + i + ": " + Arrays.asList(row));
					
					ps.clearParameters();
					for (int j = 0; j < row.length; j++)
					{
						ps.setObject(j + 1, row[j]);
					}
					ps.addBatch();
				}
				
				synchronized(stateGuard)
				{
					checkCanceled();
				}
				
				r = ps.executeBatch();
				if (r == null)
				{
					L.trace("Result: " + r);
				}
				else
				{
					if (L.isTraceEnabled())
					{
						for (int k = 0; k < r.length; k++)
						{
							L.trace("Result " + k + ": " + r[k]);
						}
					}
				}
			}
			finally
			{
				ps.close();
				statementOperation = null;
			}
		}
		catch (SQLException e)
		{
			ExUtils.throwEx(e);
		}
		
		return r;
	}
		
	/**
	 * Maps a transaction onto JDBC auto-commit: begin turns it off, and commit or rollback
	 * finishes the work and turns it back on. endTransaction does nothing at this level.
	 */
	private class SqlTransactionImpl implements SqlTransaction
	{
		Connection conn;
		
		SqlTransactionImpl(Connection conn)
		{
			this.conn = conn;
		}
		
		@Override
		public void beginTransaction()
		{
			try
			{
				L.debug("Set auto commit to false.");
				conn.setAutoCommit(false);
			}
			catch (SQLException e) {
				ExUtils.throwEx(e);
			}
		}
		
		@Override
		public void commit()
		{
			try {
				conn.commit();
			} 
			catch (SQLException e)
			{
				ExUtils.throwEx(e);
			}

			try
			{
				L.debug("Set auto commit to true.");
				conn.setAutoCommit(true);
			}
			catch (SQLException e) {
				ExUtils.throwEx(e);
			}
		}

		@Override
		public void endTransaction() {
			// do nothing
		}

		@Override
		public void rollback() 
		{
			try
			{
				conn.rollback();
			} 
			catch (SQLException e) 
			{
				ExUtils.throwEx(e);
			}
			
			try
			{
				L.debug("Set auto commit to true.");
				conn.setAutoCommit(true);
			}
			catch (SQLException e) {
				ExUtils.throwEx(e);
			}
		}
	}
	
	/**
	 * Holds the open statement and result set of a chunked read. finished becomes true after a
	 * fetch returns fewer rows than asked, null included: with 10 rows and chunks of 5, the third
	 * call returns null and sets it. After that fetch throws, and after close both finished and
	 * fetch throw.
	 */
	private static class FetchOperation
	{
		private Statement s;
		private ResultSet rs;
		private boolean finished;
		private boolean closed;
		
		FetchOperation(Statement s, ResultSet rs)
		{
			this.s = s;
			this.rs = rs;
			this.finished = false;
			this.closed = false;
		}
		
		public boolean finished()
		{
			if (closed)
				throw new IllegalStateException("Operation closed.");
			return finished;
		}
		
		public String[][] fetch(int rows)
			throws SQLException
		{
			String[][] data = null;

			// rows must be positive, because it is passed as maxRows to fetchRecordSet.
			if (rows <= 0)
				throw new IllegalArgumentException("rows");
			
			if (closed)
				throw new IllegalStateException("Operation closed.");
			
			if (finished)
				throw new IllegalStateException("Result set is closed already.");
						
			if (rs != null)
			{
				data = fetchRecordSet(rs, rows);
			}
			
			finished = data == null || data.length < rows;
			
 			return data;
		}
		
		public void close()
		{
			if (closed)
				throw new IllegalStateException("Operation closed.");
			
			try
			{
				// Closing the statement also closes its result set. A failure is logged, and the
				// operation still counts as closed.
				s.close();
			}
			catch (SQLException e) 
			{
				L.error("", e);
			}
			closed = true;
		}
	}
}
