/*
 * Starts one bridge server with two projects, SECRET being created with another user's name, and
 * initializes the connection manager from that server's properties. Each test takes its thread's
 * current connection, opens a project, and checks SQL with parameter tables, transactions, project
 * locks, authorization or server messages. In finally, each test releases the connection it took
 * so the shared manager is left clean for the next test.
 */
package com.ez.ezsource.connection.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceAuthorizatonException;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.EZSourceConnectionException;
import com.ez.ezsource.connection.EZSourceNativeException;
import com.ez.ezsource.connection.LockType;
import com.ez.ezsource.connection.ServerType;
import com.ez.ezsource.server.BridgeServer;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connection layer as the program wires it: a server (ZooKeeper and HSQLDB on 127.0.0.1),
 * the manager initialized from the server's connection properties, each thread's current
 * connection.
 */
public class EZSourceConnectionManagerTest {

	/**
	 * Shared by every test; created once in start and stopped once in stop.
	 */
	private static BridgeServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new BridgeServer(Files.createTempDirectory("bridge").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("PRJ1", "MVS", 2);
		server.createProject("SECRET", "MVS", 2, "somebody-else");
		// Must come after server.start, because the connection properties are read from the
		// running server.
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
	}

	@AfterClass
	public static void stop() {
		// Uninitialized before the server stops, the reverse of the setup order.
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	@Test
	public void opensProjectRunsSqlAndLocks() {
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		try {
			assertTrue(Arrays.asList(conn.getProjects()).contains("PRJ1"));
			conn.openProject("PRJ1");
			conn.openConnection();
			assertEquals(ServerType.SqlServer, conn.getProjectInfo().getDbEngine());
			assertEquals("8.7.120.7", conn.executeSQL("select * from Version")[0][0]);

			conn.executeUpdate("create table Items (ItemId int not null, Name [nvarchar] (50))");
			conn.executeInsert("insert into Items values (1, 'A'), (2, 'B'), (3, 'C')");
			// Types and values pair up by position: the integers 1 and 3 fill #numeric_param_temp,
			// and the strings C and B fill #string_param_temp. Only the row (3, 'C') matches both,
			// hence the single row C.
			String[][] rows = conn.executeSQL("select Name from Items where ItemId in "
					+ "(select * from #numeric_param_temp) and Name in (select * from #string_param_temp) order by 1",
					Arrays.asList(EZSourceDataType.Integer, EZSourceDataType.Integer, EZSourceDataType.String,
							EZSourceDataType.String),
					Arrays.asList(1, 3, "C", "B"));
			assertArrayEquals(new String[][] { { "C" } }, rows);
			conn.closeConnection();
			// After closeConnection the query still runs, and the table holds only this call's two
			// values, 5 and 6. So the count is 2, and the earlier values 1 and 3 are not kept.
			assertEquals("2", conn.executeSQL("select count(*) from #numeric_param_temp",
					Arrays.asList(EZSourceDataType.Integer, EZSourceDataType.Integer), Arrays.asList(5, 6))[0][0]);

			conn.beginTransaction();
			conn.executeInsert("insert into Items values (4, 'D')");
			// The rollback vote makes endTransaction discard the insert of row 4, so the count
			// stays 3.
			conn.voteRollbackTransaction();
			conn.endTransaction();
			assertEquals("3", conn.executeSQL("select count(*) from Items")[0][0]);

			assertTrue(conn.acquireProjectLock(LockType.Shared));
			assertEquals(LockType.Shared, conn.getProjectLockType());
			assertTrue("own shared lock does not block", conn.acquireProjectLock(LockType.Exclusive, 1000));
			assertEquals(LockType.Exclusive, conn.getProjectLockType());
			// Two acquires need two releases. The third release returns false because no lock is
			// left, and the type is back to None.
			assertTrue(conn.releaseProjectLock());
			assertTrue(conn.releaseProjectLock());
			assertFalse(conn.releaseProjectLock());
			assertEquals(LockType.None, conn.getProjectLockType());
		} finally {
			conn.closeProject();
			EZSourceConnectionManager.release(conn);
		}
		assertNull(conn.getOpenedProject());
	}

	@Test
	public void failedSqlIsAConnectionException() {
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		try {
			conn.openProject("PRJ1");
			conn.executeSQL("select * from NoSuchTable");
			fail();
		} catch (EZSourceConnectionException e) {
			// expected
		} finally {
			conn.closeProject();
			EZSourceConnectionManager.release(conn);
		}
	}

	@Test
	public void locksOfOtherConnectionsConflict() throws Exception {
		ExecutorService other = Executors.newSingleThreadExecutor();
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		try {
			conn.openProject("PRJ1");
			// Runs on another thread because getCurrent gives each thread its own connection, so
			// reader is a second, competing connection.
			EZSourceConnection reader = other.submit(() -> {
				EZSourceConnection c = EZSourceConnectionManager.getCurrent();
				c.openProject("PRJ1");
				assertTrue(c.acquireProjectLock(LockType.Shared, 1000));
				return c;
			}).get();
			// The exclusive request times out after 300 ms while reader holds a shared lock.
			assertFalse(conn.acquireProjectLock(LockType.Exclusive, 300));
			assertTrue("shared locks go together", conn.acquireProjectLock(LockType.Shared, 300));
			assertTrue(conn.releaseProjectLock());
			other.submit(() -> reader.releaseProjectLock()).get();
			assertTrue(conn.acquireProjectLock(LockType.Exclusive, 1000));

			// a waiting request is granted as soon as the exclusive lock goes
			Future<Boolean> waiting = other.submit(() -> reader.acquireProjectLock(LockType.Shared, 10000));
			// Gives the shared request time to start waiting, so the next assertion shows it is
			// blocked rather than already done.
			Thread.sleep(300);
			assertFalse(waiting.isDone());
			assertTrue(conn.releaseProjectLock());
			assertTrue(waiting.get(5, TimeUnit.SECONDS));
			// The reader closes its project so that the next step tests a fresh openProject.
			other.submit(() -> reader.closeProject()).get();

			// while the project is held exclusively, it cannot be opened elsewhere
			assertTrue(conn.acquireProjectLock(LockType.Exclusive));
			try {
				// Future.get wraps what the other thread threw in an ExecutionException, so the
				// error code is read from its cause.
				other.submit(() -> reader.openProject("PRJ1")).get();
				fail();
			} catch (java.util.concurrent.ExecutionException e) {
				assertEquals(EZSourceNativeException.PROJECT_LOCKED, ((EZSourceNativeException) e.getCause()).getErrorCode());
			}
		} finally {
			conn.closeProject();
			EZSourceConnectionManager.release(conn);
			// Stops the executor's thread even when an assertion fails.
			other.shutdown();
		}
	}

	@Test(expected = EZSourceAuthorizatonException.class)
	public void projectOfOtherUsersIsRefused() {
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		try {
			conn.openProject("SECRET");
		} finally {
			// The connection is released even though openProject throws the expected exception.
			EZSourceConnectionManager.release(conn);
		}
	}

	@Test
	public void serverMessagesReachTheListeners() throws Exception {
		EZSourceConnection conn = EZSourceConnectionManager.getCurrent();
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
		conn.addConnectionListener((c, message) -> got.add(message));
		try {
			conn.openProject("PRJ1");
			server.sendMessage("PRJ1", "The build process is completed.");
			// poll waits up to 10 seconds and returns null on timeout, which then fails the
			// assertEquals.
			assertEquals("The build process is completed.", got.poll(10, TimeUnit.SECONDS));
		} finally {
			conn.closeProject();
			EZSourceConnectionManager.release(conn);
		}
	}
}
