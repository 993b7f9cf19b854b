package com.ez.java.project.reports.db;

import com.ez.java.compiler.builder.JavaRepository;
import com.ez.java.compiler.compiler.manager.RepositorySettings;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.eclipse.core.resources.IProject;

/**
 * Connections to the Java repository that the Java compiler fills: its settings are those the
 * compiler uses (com.ez.java.compiler's repository.properties, replaced by the file named in the
 * system property com.ez.java.compiler.repository), whatever project, server host and port.
 */
public class DBConnection {

	private DBConnection() {
	}

	public static RepositorySettings getRepositorySettings(IProject project, String host, int port) {
		try {
			return project == null ? JavaRepository.getSettings() : JavaRepository.getSettings(project);
		} catch (IOException e) {
			throw new IllegalStateException("no Java repository settings", e); //$NON-NLS-1$
		}
	}

	public static Connection getConnection(IProject project, String host, Integer port) throws SQLException {
		RepositorySettings settings = getRepositorySettings(project, host, port == null ? -1 : port);
		try {
			Class.forName(settings.getDriver());
		} catch (ClassNotFoundException e) {
			throw new SQLException("driver " + settings.getDriver() + " not found", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return DriverManager.getConnection(settings.getJDBCConnectionString() + "/" + settings.getDBName(), settings.getUser(), //$NON-NLS-1$
				settings.getPass());
	}

	public static Connection getConnection(String host, int port, String prjName) throws SQLException {
		return getConnection((IProject) null, host, port);
	}
}
