package com.ez.analysis.db.service;

import com.ez.analysis.db.error.DbErrorEvent;
import com.ez.analysis.db.error.DbErrorManager;
import com.ez.analysis.db.utils.DBErrorMessages;
import com.ez.analysis.db.utils.DbException;

import java.sql.SQLException;

import org.hibernate.Hibernate;
import org.hibernate.TransactionException;
import org.hibernate.exception.GenericJDBCException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.CannotCreateTransactionException;

public class ManagerUtils {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5737-B16\n" //$NON-NLS-1$
			+ "\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(ManagerUtils.class);

	/**
	 * Resets the connection of the given project when the exception shows that a transaction could not be
	 * created because of an SQL error.
	 * 
	 * @param ex exception object.
	 * @return <code>true</code> if the connection was reset; <code>false</code> otherwise.
	 */
	public static boolean connectionReset(Throwable ex, String projectName, String serverHost, int serverPort) {
		// A reset happens only for exactly this cause chain: a transaction failure caused by an
		// SQL exception. Any other exception, or a deeper chain, returns false without touching
		// the connection.
		if (ex instanceof CannotCreateTransactionException && ex.getCause() instanceof TransactionException && ex.getCause().getCause() instanceof SQLException) {
			SQLException sqlEx = (SQLException) ex.getCause().getCause();
			L.debug(String.format("Sql error code: %d; sql state: %s.", sqlEx.getErrorCode(), sqlEx.getSQLState())); //$NON-NLS-1$

			L.warn(String.format("Connection (server: %s, port: %d) will be reset.", serverHost, serverPort)); //$NON-NLS-1$
			L.error("Database exception.", ex); //$NON-NLS-1$

			// This overload passes the project name along; the other resets by server and port
			// only.
			AccessPoint.resetConnection(projectName, serverHost, serverPort);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resets the connection when the exception shows that a transaction could not be created because of an
	 * SQL error.
	 * 
	 * @param ex exception object.
	 * @return <code>true</code> if the connection was reset; <code>false</code> otherwise.
	 */
	public static boolean connectionReset(Throwable ex, String serverHost, int serverPort) {
		// Same cause chain test as the project overload above.
		if (ex instanceof CannotCreateTransactionException && ex.getCause() instanceof TransactionException && ex.getCause().getCause() instanceof SQLException) {
			SQLException sqlEx = (SQLException) ex.getCause().getCause();
			L.debug(String.format("Sql error code: %d; sql state: %s.", sqlEx.getErrorCode(), sqlEx.getSQLState())); //$NON-NLS-1$

			L.warn(String.format("Connection (server: %s, port: %d) will be reset.", serverHost, serverPort)); //$NON-NLS-1$
			L.error("Database exception.", ex); //$NON-NLS-1$

			AccessPoint.resetConnection(serverHost, serverPort);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs the error, fires a DbErrorEvent and creates a DbException.
	 * 
	 * @param msg error message.
	 * @param ex cause of the error.
	 * @return the created exception.
	 */
	public static DbException getDbException(String msg, Throwable ex) {
		L.error(msg, ex);
		// The error event is fired on every call, whether or not the message is replaced below.
		DbErrorEvent ev = new DbErrorEvent(1);
		DbErrorManager.getInstance().notify(ev);

		// A generic JDBC cause replaces the caller's message with the connection error message.
		// The original exception is still kept as the cause.
		if (ex instanceof CannotCreateTransactionException && ex.getCause() instanceof GenericJDBCException) {
			msg = DBErrorMessages.ERR_DB_CONNECTION;
		}
		return new DbException(msg, ex);
	}

	/**
	 * Delegates to Hibernate; false for a lazy proxy or collection that has not been loaded yet.
	 */
	public static boolean isInitialized(Object obj) {
		return Hibernate.isInitialized(obj);
	}
}
