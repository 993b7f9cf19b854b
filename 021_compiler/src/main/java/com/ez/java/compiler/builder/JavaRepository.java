package com.ez.java.compiler.builder;

import com.ez.analysis.db.preferences.DBPreferencesUtil;
import com.ez.internal.utils.PasswUtil;
import com.ez.internal.utils.Utils;
import com.ez.java.compiler.compiler.manager.RepositorySettings;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.resources.IProject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The repository database the Java builder compiles into: its settings and, on HSQLDB, its tables.
 */
public class JavaRepository {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(JavaRepository.class);

	/** System property naming a properties file whose RepositorySettings keys replace the defaults. */
	public static final String SETTINGS_PROPERTY = "com.ez.java.compiler.repository";

	private static final String DEFAULTS = "repository.properties";
	private static final String SCHEMA = "db/repository-hsqldb.sql";

	private JavaRepository() {
	}

	/**
	 * The shipped settings (the HSQL project database on 127.0.0.1), with the keys of the file
	 * named by the system property SETTINGS_PROPERTY laid over them.
	 */
	public static RepositorySettings getSettings() throws IOException {
		RepositorySettings settings = new RepositorySettings();
		settings.setProperties(getProperties());
		return settings;
	}

	/**
	 * The settings of a project's repository, which is the project's own database as AccessPoint
	 * reaches it: the workspace's server type, and the host, port, instance, name and credentials of
	 * the project's Database properties. A project without a database has no repository.
	 */
	public static RepositorySettings getSettings(IProject project) throws IOException {
		String host = Utils.getProjectSQLHost(project);
		if (host == null || host.isEmpty()) {
			throw new IOException("project " + project.getName() + " has no database");
		}
		String dbServer = DBPreferencesUtil.readProperty("dbServerPreference", null);
		// the compiler adds "/" and the database name to the server's URL
		String url = DBPreferencesUtil.getDBServerURL(dbServer, host, Utils.getProjectSQLPort(project),
				Utils.getProjectSQLInstance(project), "");
		Properties properties = new Properties();
		put(properties, "url", url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
		put(properties, "jdbcdriver", DBPreferencesUtil.getDefaultDriverClass(dbServer));
		put(properties, "dbServer", dbServer);
		put(properties, "dbname", Utils.getProjectDB(project));
		put(properties, "user", Utils.getProjectSQLUser(project));
		String password = new PasswUtil(new SecretKeySpec(PasswUtil.KDBDEF, "DES")).decrypt(Utils.getProjectSQLPassw(project));
		put(properties, "password", password == null ? "" : password);
		RepositorySettings settings = new RepositorySettings();
		settings.setProperties(properties);
		return settings;
	}

	private static void put(Properties properties, String key, String value) {
		if (value != null) {
			properties.setProperty(key, value);
		}
	}

	private static Properties getProperties() throws IOException {
		Properties properties = new Properties();
		try (InputStream in = JavaRepository.class.getResourceAsStream("/com/ez/java/compiler/" + DEFAULTS)) {
			properties.load(in);
		}
		String file = System.getProperty(SETTINGS_PROPERTY);
		if (file != null) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
		}
		return properties;
	}

	/**
	 * Creates the repository tables that are missing. The compiler opens its connections with the
	 * database name as catalog, so an HSQL catalog is first given that name.
	 */
	public static void install(RepositorySettings settings) throws IOException, SQLException {
		if (!"HSQL".equalsIgnoreCase(settings.getDBServerType())) {
			return;
		}
		try {
			Class.forName(settings.getDriver());
		} catch (ClassNotFoundException e) {
			throw new SQLException("Driver " + settings.getDriver() + " not found", e);
		}
		String dbName = settings.getDBName();
		try (Connection con = DriverManager.getConnection(settings.getJDBCConnectionString() + "/" + dbName,
				settings.getUser(), settings.getPass()); Statement st = con.createStatement()) {
			String catalog = con.getCatalog();
			if (!dbName.equals(catalog)) {
				L.info("renaming catalog {} to {}", catalog, dbName);
				st.execute("ALTER CATALOG \"" + catalog + "\" RENAME TO \"" + dbName + "\"");
			}
			for (String sql : readSchema()) {
				st.execute(sql);
			}
		}
	}

	/**
	 * The statements of the schema script: comment lines dropped, each statement ending with ';'.
	 */
	private static java.util.List<String> readSchema() throws IOException {
		java.util.List<String> statements = new java.util.ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				JavaRepository.class.getResourceAsStream("/com/ez/java/compiler/" + SCHEMA), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String text = line.trim();
				if (text.isEmpty() || text.startsWith("--")) {
					continue;
				}
				sql.append(text).append(' ');
				if (text.endsWith(";")) {
					statements.add(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		}
		return statements;
	}
}
