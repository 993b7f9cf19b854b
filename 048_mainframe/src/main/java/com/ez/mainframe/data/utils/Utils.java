package com.ez.mainframe.data.utils;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;
import com.ez.mainframe.model.ProgramType;

/**
 * Helpers for the data read from a mainframe project repository.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Query results give an SQL NULL as the text "null": returns null for it and for null, and
	 * the value unchanged otherwise.
	 */
	public static String filterNullValue(String value) {
		return value == null || "null".equalsIgnoreCase(value) ? null : value; //$NON-NLS-1$
	}

	/**
	 * The name of the program type stored as the given ProgramTypeID, e.g. "1" gives "COBOL"; an
	 * id of no known type is returned as it is.
	 */
	public static String getPrgType(String programTypeId) {
		for (ProgramType type : ProgramType.values()) {
			if (String.valueOf(type.getProgramTypeId()).equals(programTypeId)) {
				return type.name();
			}
		}
		return programTypeId;
	}

	/**
	 * The name by which SQL refers to the session's temporary table <code>name</code> on the
	 * given engine: "#name" on SQL Server, "SESSION.name" on Db2 (declared temporary tables),
	 * the name itself elsewhere.
	 */
	public static String getTempTableName(ServerType dbEngine, String name) {
		if (dbEngine == null) {
			return name;
		}
		switch (dbEngine) {
		case SqlServer:
			return "#" + name; //$NON-NLS-1$
		case Db2:
		case Db2Z:
			return "SESSION." + name; //$NON-NLS-1$
		default:
			return name;
		}
	}

	/**
	 * {@link #getTempTableName(ServerType, String)} for the engine of the connection's project.
	 */
	public static String getTempTableName(EZSourceConnection conn, String name) {
		return getTempTableName(conn.getProjectInfo().getDbEngine(), name);
	}
}
