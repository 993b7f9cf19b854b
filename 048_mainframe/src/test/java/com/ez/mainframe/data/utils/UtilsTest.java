/*
 * Checks the temporary table name for each engine: "#" for SQL Server, "SESSION." for both Db2
 * engines, the bare name otherwise.
 */
package com.ez.mainframe.data.utils;

import static org.junit.Assert.assertEquals;

import com.ez.ezsource.connection.ServerType;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void tempTableNamePerEngine() {
		assertEquals("#tmp", Utils.getTempTableName(ServerType.SqlServer, "tmp"));
		assertEquals("SESSION.tmp", Utils.getTempTableName(ServerType.Db2Z, "tmp"));
		assertEquals("SESSION.tmp", Utils.getTempTableName(ServerType.Db2, "tmp"));
		assertEquals("tmp", Utils.getTempTableName(ServerType.Access, "tmp"));
		// The cast selects the ServerType overload; a bare null would be ambiguous with the
		// connection overload.
		assertEquals("tmp", Utils.getTempTableName((ServerType) null, "tmp"));
	}
}
