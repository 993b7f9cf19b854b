package com.ez.java.project.reports.db;

import com.ez.java.compiler.builder.JavaRepository;
import com.ez.java.compiler.compiler.manager.RepositorySettings;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Connections to the Java repository that the Java compiler fills: a project's own database
 * (JavaRepository.getSettings(IProject)); without a project, the settings of
 * JavaRepository.getSettings(). The server host and port play no part.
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
		return getConnection(prjName == null ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(prjName), host, port);
	}
}
