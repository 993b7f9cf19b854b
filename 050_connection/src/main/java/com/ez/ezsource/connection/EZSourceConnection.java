package com.ez.ezsource.connection;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezdao.api.ParameterInfo;

import java.util.List;
import java.util.Map;

/**
 * A client connection to the server: it opens a project, connects to the project's database to
 * run SQL and stored procedures, and takes the project lock. All failures are unchecked
 * EZSourceConnectionExceptions.
 */
public interface EZSourceConnection {

	/** @return the names of the projects the server holds */
	String[] getProjects();

	/**
	 * Opens the project on the server: EZSourceAuthorizatonException when the user may not, and
	 * EZSourceNativeException with code PROJECT_LOCKED while it is held exclusively.
	 */
	void openProject(String projectName);

	/** Closes the opened project, releasing its lock and database connection. */
	void closeProject();

	/** @return the name of the opened project, null when none is open */
	String getOpenedProject();

	/** @return the information of the opened project, null when none is open */
	ProjectInfo getProjectInfo();

	/** Connects to the database of the opened project (the SQL methods connect when needed). */
	void openConnection();

	/** Closes the database connection of the opened project. */
	void closeConnection();

	/** Tags the following requests (lock nodes) with the operation, its code and details. */
	void setCurrentOperation(int operation, Map<String, String> details);

	void unsetCurrentOperation(Map<String, String> details);

	/** Takes the project lock, waiting as long as other connections hold a conflicting one. */
	boolean acquireProjectLock(LockType lockType);

	/** Takes the project lock, waiting at most timeout milliseconds (-1: no limit). */
	boolean acquireProjectLock(LockType lockType, long timeout);

	/** Releases the lock taken last; false when no lock was held. */
	boolean releaseProjectLock();

	/** @return the strongest lock held on the project by anyone, LockType.None if none */
	LockType getProjectLockType();

	/** @return the rows as text, null when there are no rows */
	String[][] executeSQL(String sql);

	/**
	 * Runs sql after loading the values into the session tables #numeric_param_temp (id) for
	 * Integer values and #string_param_temp (Param) for the others.
	 */
	String[][] executeSQL(String sql, List<EZSourceDataType> types, List<?> values);

	void executeUpdate(String sql);

	void executeInsert(String sql);

	/** Calls the stored procedure with params, the values loaded first as for executeSQL. */
	String[][] execNonTransactionalStoredProc(String proc, Object[] params, List<EZSourceDataType> types,
			List<?> values);

	String[][] execNonTransactionalStoredProc(String proc, Object[] params, ParameterInfo[] paramsInfo,
			List<EZSourceDataType> types, List<?> values);

	void beginTransaction();

	void voteCommitTransaction();

	void voteRollbackTransaction();

	void endTransaction();

	void addConnectionListener(EZSourceConnectionListener listener);

	void removeConnectionListener(EZSourceConnectionListener listener);
}
