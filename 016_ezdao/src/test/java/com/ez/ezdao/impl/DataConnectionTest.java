/*
 * Exercises DataConnection over a private in-memory HSQLDB database per test: queries and stored
 * procedures returning rows as strings, chunked fetches, batches, cancellation and nested
 * transactions. setUp creates the table and both procedures through the DataConnection itself, so
 * each test starts from the same empty schema. tearDown shuts that database down.
 */
package com.ez.ezdao.impl;

import static com.ez.ezdao.api.ParameterDirection.Input;
import static com.ez.ezdao.api.ParameterDirection.InputOutput;
import static com.ez.ezdao.api.ParameterDirection.Output;
import static com.ez.ezdao.api.ParameterInfo.newParam;
import static org.junit.Assert.*;

import com.ez.ezdao.api.DatabaseException;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.api.ParameterInfo;
import com.ez.ezdao.transaction.TransactionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataConnectionTest
{
	/**
	 * The counter gives each test a new database name (dc0, dc1, ...), so no table or procedure
	 * carries over between tests.
	 */
	private static int dbNo;

	private Connection jdbc;

	private DataConnection dc;

	@Before
	public void setUp()
		throws SQLException
	{
		jdbc = DriverManager.getConnection("jdbc:hsqldb:mem:dc" + dbNo++, "SA", "");
		dc = new DataConnection(new DatabaseInfo("HSQL", "127.0.0.1", null, null, "dc", "PUBLIC", "SA", ""), jdbc);
		dc.executeUpdate("CREATE TABLE item (id INT, name VARCHAR(20), note CLOB, made TIMESTAMP)");
		// calc sets b = a * 2 and c = c + a. With a = 5 and c = 1, it yields b = 10 and c = 6.
		dc.executeUpdate("CREATE PROCEDURE calc(IN a INT, OUT b INT, INOUT c INT) BEGIN ATOMIC SET b = a * 2; SET c = c + a; END");
		// list_from returns its rows through a cursor left open WITH RETURN, as a dynamic result
		// set ordered by id.
		dc.executeUpdate("CREATE PROCEDURE list_from(IN lo INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
				+ "DECLARE cur CURSOR WITH RETURN FOR SELECT id, name FROM item WHERE id >= lo ORDER BY id; OPEN cur; END");
	}

	@After
	public void tearDown()
		throws SQLException
	{
		// SHUTDOWN drops the in-memory database, so the next test's name starts empty.
		jdbc.createStatement().execute("SHUTDOWN");
	}

	@Test
	public void sqlReturnsRowsWithClobTextAndNullWhenEmpty()
	{
		dc.executeInsert("INSERT INTO item (id, name, note) VALUES (1, 'a', 'long text')");
		// Every value comes back as text: the CLOB as its content and the unset TIMESTAMP as null.
		assertArrayEquals(new String[][] { { "1", "a", "long text", null } }, dc.executeSql("SELECT * FROM item"));
		// A query with no rows gives null, not an empty array.
		assertNull(dc.executeSql("SELECT id FROM item WHERE id = 2"));
		try
		{
			dc.executeSql("SELECT * FROM missing");
			fail();
		}
		catch (DatabaseException e)
		{
			assertTrue(e.getCause() instanceof SQLException);
		}
		try
		{
			new DataConnection(null, jdbc);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("dbi", e.getMessage());
		}
	}

	@Test
	public void storedProceduresBindOutParamsAndReturnRows()
	{
		Object[] p = { 5, null, 1 };
		ParameterInfo[] pi = { newParam(Input), newParam(Output, Types.INTEGER), newParam(InputOutput, Types.INTEGER) };
		assertNull(dc.execStoredProc("calc", p, pi));
		// The caller's array is written back. The Output slot receives 10 and the InputOutput slot
		// goes from 1 to 6.
		assertArrayEquals(new Object[] { 5, 10, 6 }, p);

		dc.executeInsert("INSERT INTO item (id, name) VALUES (1, 'a'), (2, 'b'), (3, 'c')");
		assertArrayEquals(new String[][] { { "2", "b" }, { "3", "c" } }, dc.execStoredProc("list_from", new Object[] { 2 }));

		try
		{
			// An Output parameter with no SQL type is rejected, and the message names its
			// position, index 1.
			dc.execStoredProc("calc", new Object[3], new ParameterInfo[] { newParam(Input), newParam(Output), newParam(Input) });
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("index 1"));
		}
		try
		{
			dc.execStoredProc("calc", new Object[3], new ParameterInfo[] { newParam(Input) });
			fail();
		}
		catch (IllegalArgumentException e)
		{
			// lengths differ
		}
	}

	@Test
	public void chunkedFetchBlocksOtherStatementsUntilEnd()
	{
		dc.executeInsert("INSERT INTO item (id) VALUES (1), (2), (3), (4), (5)");
		// While this fetch of 2 rows per chunk is open, any other statement on the connection
		// throws IllegalStateException.
		dc.beginExecuteSql("SELECT id FROM item ORDER BY id", 2);
		try
		{
			dc.executeSql("SELECT id FROM item");
			fail();
		}
		catch (IllegalStateException e)
		{
			// one fetch at a time
		}
		// Five rows in chunks of 2 come back as 2, 2 and 1. finished turns true only after the
		// last, shorter chunk.
		assertArrayEquals(new String[][] { { "1" }, { "2" } }, dc.getAvailableData(2));
		assertArrayEquals(new String[][] { { "3" }, { "4" } }, dc.getAvailableData(2));
		assertFalse(dc.finished());
		assertArrayEquals(new String[][] { { "5" } }, dc.getAvailableData(2));
		assertTrue(dc.finished());
		dc.end();
		try
		{
			dc.end();
			fail();
		}
		catch (IllegalStateException e)
		{
			// nothing open
		}

		dc.beginStoredProc("list_from", new Object[] { 4 }, 10);
		// Rows 4 and 5 were inserted with an id only, so their name column is null.
		assertArrayEquals(new String[][] { { "4", null }, { "5", null } }, dc.getAvailableData(10));
		assertTrue(dc.finished());
		dc.end();
		assertEquals(5, dc.executeSql("SELECT id FROM item").length);
	}

	@Test
	public void batchesInsertRowsWithTypedValues()
	{
		int[] r = dc.execBatch("INSERT INTO item (id, name) VALUES (?, ?)", new Object[][] { { 1, "a" }, { 2, "b" } });
		assertArrayEquals(new int[] { 1, 1 }, r);

		// A Datetime column takes text in year/month/day/hour/minute/second form, which reads back
		// as 2020-01-02 13:14:15.0.
		dc.insertBatch("item", new String[][] { { "3", "c", null, "2020/01/02/13/14/15" } }, Arrays.asList(
				EZSourceDataType.Integer, EZSourceDataType.String, EZSourceDataType.String, EZSourceDataType.Datetime));
		assertArrayEquals(new String[][] { { "3", "c", "2020-01-02 13:14:15.0" } },
				dc.executeSql("SELECT id, name, made FROM item WHERE id = 3"));

		try
		{
			// The second row's "x" cannot be an Integer, and the error gives its row and column.
			dc.insertBatch("item", new String[][] { { "4", "d", null, null }, { "x", "e", null, null } }, Arrays.asList(
					EZSourceDataType.Integer, EZSourceDataType.String, EZSourceDataType.String, EZSourceDataType.Datetime));
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage().contains("row 1, column 0"));
		}
		try
		{
			dc.insertBatch("item", new String[][] { { "4", "d", null, null } }, Arrays.asList(
					EZSourceDataType.Integer, EZSourceDataType.String, EZSourceDataType.String));
			fail();
		}
		catch (IllegalArgumentException e)
		{
			// row wider than the type list
		}
		// Row 4 of the rejected batches was never stored, so a failed batch leaves no rows behind.
		assertNull(dc.executeSql("SELECT id FROM item WHERE id = 4"));
	}

	@Test
	public void cancelStopsRunningStatementAndBlocksUntilIdle()
		throws Exception
	{
		try (PreparedStatement ps = jdbc.prepareStatement("INSERT INTO item (id) VALUES (?)"))
		{
			for (int i = 0; i < 1000; i++)
			{
				ps.setInt(1, i);
				ps.addBatch();
			}
			ps.executeBatch();
		}
		// With no statement running, cancel reports false. The connection still refuses statements
		// until enterIdle.
		assertFalse(dc.cancel());
		try
		{
			dc.executeSql("SELECT id FROM item");
			fail();
		}
		catch (IllegalStateException e)
		{
			// canceled until idle
		}
		// The working state is entered before the query thread starts. The sleep gives the
		// three-way cross join of 1000 rows time to begin before it is canceled.
		dc.enterWorking();
		AtomicReference<Exception> failure = new AtomicReference<>();
		Thread t = new Thread(() -> {
			try
			{
				dc.executeSql("SELECT COUNT(*) FROM item a, item b, item c");
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		t.start();
		Thread.sleep(500);
		assertTrue(dc.cancel());
		t.join(10000);
		assertFalse(t.isAlive());
		assertTrue(failure.get() instanceof DatabaseException);
		// enterIdle lifts the canceled state, and the count shows the 1000 rows are intact.
		dc.enterIdle();
		assertEquals("1000", dc.executeSql("SELECT COUNT(*) FROM item")[0][0]);
	}

	@Test
	public void nestedTransactionsCommitOnlyWhenAllLevelsVoteCommit()
		throws SQLException
	{
		// Only the end of the outermost level commits, and only when every level voted commit. The
		// first block keeps ids 1 and 2.
		dc.beginTransaction();
		dc.executeInsert("INSERT INTO item (id) VALUES (1)");
		dc.beginTransaction();
		dc.executeInsert("INSERT INTO item (id) VALUES (2)");
		dc.voteCommitTransaction();
		dc.endTransaction();
		assertTrue(dc.inTransaction());
		dc.voteCommitTransaction();
		dc.endTransaction();
		assertTrue(jdbc.getAutoCommit());

		// Id 3 is discarded: the inner rollback vote outweighs the outer commit vote.
		dc.beginTransaction();
		dc.executeInsert("INSERT INTO item (id) VALUES (3)");
		dc.beginTransaction();
		dc.voteRollbackTransaction();
		dc.endTransaction();
		dc.voteCommitTransaction();
		dc.endTransaction();

		// The inner level ends without a vote, which is enough to discard id 4.
		dc.beginTransaction();
		dc.beginTransaction();
		dc.executeInsert("INSERT INTO item (id) VALUES (4)");
		dc.endTransaction();
		dc.voteCommitTransaction();
		dc.endTransaction();

		assertArrayEquals(new String[][] { { "1" }, { "2" } }, dc.executeSql("SELECT id FROM item ORDER BY id"));
		try
		{
			// Ending with no transaction open throws, and leaves no transaction open.
			dc.endTransaction();
			fail();
		}
		catch (TransactionException e)
		{
			assertFalse(dc.inTransaction());
		}
	}

	@Test
	public void failedBeginLeavesNoTransactionOpen()
		throws SQLException
	{
		// A connection that is already closed makes beginTransaction fail. The assertion below
		// checks that no transaction level was counted.
		Connection closed = DriverManager.getConnection("jdbc:hsqldb:mem:dc" + dbNo++, "SA", "");
		closed.close();
		DataConnection lost = new DataConnection(dc.getDatabaseInfo(), closed);
		try
		{
			lost.beginTransaction();
			fail();
		}
		catch (DatabaseException e)
		{
			assertFalse(lost.inTransaction());
		}
	}
}
