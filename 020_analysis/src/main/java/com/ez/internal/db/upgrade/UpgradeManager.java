package com.ez.internal.db.upgrade;

import com.ez.internal.db.DBConstants;
import com.ez.internal.db.DBConstants.DatabaseType;
import com.ez.internal.utils.Version;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Brings the schema of a database up to the version the application expects. The scripts are in
 * &lt;scripts path&gt;/scripts/&lt;CDB|PDB|DDB&gt;/: &lt;version&gt;.sql for HSQL (statements ending
 * with ';') and &lt;version&gt;_sqlServer.sql for SQL Server (batches ending with a GO line). Each
 * script takes the schema to its version; those above the version read from ezmeta, up to the
 * expected version, run in version order in one transaction, and ezmeta gets the new version.
 */
public class UpgradeManager {

	private static final Logger L = LoggerFactory.getLogger(UpgradeManager.class);

	private static final String SQL_SERVER_SUFFIX = "_sqlServer.sql"; //$NON-NLS-1$

	private final UpgradeSettings settings;

	private final IProgressMonitor monitor;

	private String lastMessage = ""; //$NON-NLS-1$

	public UpgradeManager(UpgradeSettings settings, IProgressMonitor monitor) {
		this.settings = settings;
		this.monitor = monitor;
	}

	/**
	 * Runs the scripts that the database lacks.
	 * 
	 * @throws Exception when the version cannot be read, a script is missing or fails; the database
	 *             is then left as it was
	 */
	public void upgrade() throws Exception {
		Connection conn = settings.getConnection();
		DatabaseType type = settings.getDatabaseType();
		Version target = new Version(expectedVersion(type));
		String from = readVersion(conn);
		Version current = new Version(from);
		if (current.compareTo(target) >= 0) {
			lastMessage = Messages.getString(UpgradeManager.class, "upToDate", new Object[] { from }); //$NON-NLS-1$
			return;
		}
		boolean isHsql = "HSQL".equalsIgnoreCase(settings.getServerType()); //$NON-NLS-1$
		TreeMap<Version, File> scripts = findScripts(type, isHsql, current, target);
		if (scripts.isEmpty() || scripts.lastKey().compareTo(target) != 0) {
			throw new Exception(Messages.getString(UpgradeManager.class, "noScript", //$NON-NLS-1$
					new Object[] { from, expectedVersion(type) }));
		}
		boolean autoCommit = conn.getAutoCommit();
		conn.setAutoCommit(false);
		try (Statement stmt = conn.createStatement()) {
			for (File script : scripts.values()) {
				monitor.subTask(script.getName());
				for (String sql : split(script, isHsql)) {
					stmt.execute(sql);
				}
				monitor.worked(1);
			}
			try (PreparedStatement update = conn.prepareStatement("update ezmeta set version = ?")) { //$NON-NLS-1$
				update.setString(1, expectedVersion(type));
				update.executeUpdate();
			}
			conn.commit();
		} catch (SQLException | IOException e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(autoCommit);
		}
		lastMessage = Messages.getString(UpgradeManager.class, "upgraded", //$NON-NLS-1$
				new Object[] { from, expectedVersion(type) });
		L.info(lastMessage);
	}

	/**
	 * @return what the last upgrade did, for the user
	 */
	public String getUpgradeLastMessage() {
		return lastMessage;
	}

	private static String expectedVersion(DatabaseType type) {
		if (type == DatabaseType.PDB) {
			return DBConstants.PDB_VERSION;
		}
		return type == DatabaseType.DDB ? DBConstants.DDB_VERSION : DBConstants.CDB_VERSION;
	}

	private static String readVersion(Connection conn) throws SQLException {
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("select version from ezmeta")) { //$NON-NLS-1$
			if (!rs.next()) {
				throw new SQLException("ezmeta is empty"); //$NON-NLS-1$
			}
			return rs.getString(1).trim();
		}
	}

	private TreeMap<Version, File> findScripts(DatabaseType type, boolean isHsql, Version current, Version target) {
		TreeMap<Version, File> scripts = new TreeMap<Version, File>();
		File folder = new File(new File(settings.getScriptsPath(), "scripts"), type.name()); //$NON-NLS-1$
		File[] files = folder.listFiles();
		if (files == null) {
			L.warn("no upgrade scripts in {}", folder); //$NON-NLS-1$
			return scripts;
		}
		for (File file : files) {
			String name = file.getName();
			boolean sqlServerScript = name.endsWith(SQL_SERVER_SUFFIX);
			if (!name.endsWith(".sql") || sqlServerScript == isHsql) { //$NON-NLS-1$
				continue;
			}
			String version = name.substring(0, name.length() - (sqlServerScript ? SQL_SERVER_SUFFIX.length() : 4));
			try {
				Version v = new Version(version);
				if (v.compareTo(current) > 0 && v.compareTo(target) <= 0) {
					scripts.put(v, file);
				}
			} catch (NumberFormatException e) {
				L.warn("{} is not named by a version", file); //$NON-NLS-1$
			}
		}
		return scripts;
	}

	private static List<String> split(File script, boolean isHsql) throws IOException {
		String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		String[] parts = isHsql ? text.split(";") : text.split("(?im)^\\s*GO\\s*$"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> statements = new ArrayList<String>();
		for (String part : parts) {
			if (!part.trim().isEmpty()) {
				statements.add(part.trim());
			}
		}
		return statements;
	}
}
