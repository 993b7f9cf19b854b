/*
 * Creates project RIDS with tables EMP and DEPT, each with a field NAME, then turns table, field
 * and program descriptions into RID text and looks the RIDs up against those rows. Class-level
 * setup opens the project on the current connection, which stop closes and releases.
 */
package com.ez.ann.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.manager.EZSourceConnectionManager;
import com.ez.ezsource.server.BridgeServer;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Resource ids to rows of a project repository (on HSQLDB in SQL Server mode) and back.
 */
public class EZResourceIdentificatorTest {

	private static BridgeServer server;
	private static EZSourceConnection conn;

	@BeforeClass
	public static void start() throws Exception {
		server = new BridgeServer(Files.createTempDirectory("bridge").toFile(), "127.0.0.1", 0, 0);
		server.start();
		server.createProject("RIDS", "MVS", 2);
		EZSourceConnectionManager.initialize(server.getConnectionProperties());
		conn = EZSourceConnectionManager.getCurrent();
		conn.openProject("RIDS");
		conn.executeInsert("insert into SQLTables values (10, 'EMP'), (11, 'DEPT')");
		conn.executeInsert("insert into SqlFields values (20, 'NAME', 10), (21, 'NAME', 11)");
	}

	@AfterClass
	public static void stop() {
		conn.closeProject();
		EZSourceConnectionManager.release(conn);
		EZSourceConnectionManager.uninitialize();
		server.stop();
	}

	@Test
	public void ridsRoundTrip() {
		// Position 0 is the resource type, position 3 the name and position 6 the qualifier; names
		// come back upper-cased, so "emp" becomes EMP.
		String table = EZResourceIdentificator.getRID(new Object[] { 1, null, null, "emp" });
		String field = EZResourceIdentificator.getRID(new Object[] { 187, null, null, "name", null, null, "dept" });
		String program = EZResourceIdentificator.getRID(new Object[] { 2, null, null, "PGM1" });
		assertEquals("resType=1\nname=EMP\n", table);
		assertEquals("resType=187\nname=NAME\nqualifiername=DEPT\n", field);

		String[][] rows = EZResourceIdentificator.getDetails(Arrays.asList(table, field, program), conn);
		// Rows are sorted on column 3, the resource type as text, so "1" comes before "187".
		Arrays.sort(rows, Comparator.comparing((String[] r) -> r[3]));
		// The field resolves to 21, DEPT's NAME, not EMP's 20: the qualifier picks the table. The
		// program RID gets no row.
		assertArrayEquals(new String[][] { { table, "10", "-100", "1", "EMP", null, null },
				{ field, "21", "-100", "187", "NAME", null, null } }, rows);

		// A lookup in which no RID matches gives null, not an empty array.
		assertNull("no accepted RID", EZResourceIdentificator.getDetails(Collections.singletonList(program), conn));
		// the session table is dropped each time, so a second lookup works too
		assertEquals(1, EZResourceIdentificator.getDetails(Collections.singletonList(table), conn).length);
	}
}
