package com.ez.mainframe.data.utils;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ProjectInfo;
import com.ez.ezsource.connection.ServerType;
import com.ez.mainframe.model.ProgramType;
import com.ez.mainframe.model.StmtGroup;
import com.ez.mainframe.model.StmtType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for the data read from a mainframe project repository.
 */
public final class Utils {

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	/** the statement types: id=group:name, one a line */
	private static final String STMT_TYPES = "stmtTypes.properties"; //$NON-NLS-1$

	private Utils() {
	}

	/**
	 * Gets a view of the project repository ready to be read. The views of the repositories are
	 * read as they are, with no cache to refresh, so a view is always ready.
	 * 
	 * @return true: the view can be read
	 */
	public static boolean prepareCache(EZSourceConnection conn, String viewName, IProgressMonitor monitor) {
		return true;
	}

	/**
	 * Turns a filter text typed by the user into an SQL LIKE pattern: "*" matches any text and
	 * "?" one character; "%", "_" and the escape character stand for themselves (they are
	 * escaped).
	 * 
	 * @param matchAnywhere whether the pattern may match inside a value (it is wrapped in "%")
	 * @return the pattern, "" for no text
	 */
	public static String convertDbLikeValue(String text, boolean matchAnywhere, char escapeChar) {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder like = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '*') {
				like.append('%');
			} else if (c == '?') {
				like.append('_');
			} else {
				if (c == '%' || c == '_' || c == escapeChar) {
					like.append(escapeChar);
				}
				like.append(c);
			}
		}
		if (matchAnywhere && like.length() > 0) {
			like.insert(0, '%').append('%');
		}
		return like.toString();
	}

	/**
	 * The language of the program type, as shown to the user: "COBOL", "PL/I", "Natural"; an id
	 * of no known type is shown as it is.
	 */
	public static String getExternalizedType(Integer programTypeId) {
		String name = getPrgType(String.valueOf(programTypeId));
		if (ProgramType.PL1.name().equals(name)) {
			return "PL/I"; //$NON-NLS-1$
		}
		if (ProgramType.NATURAL.name().equals(name)) {
			return "Natural"; //$NON-NLS-1$
		}
		return name;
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

	/**
	 * @return the folder of the files of a mainframe project (its report settings ...) under the
	 *         application folder
	 */
	public static String getProjectPathName(String project) {
		return com.ez.internal.utils.Utils.getApplicationDefaultPath() + File.separator + project;
	}

	/**
	 * @return the settings read from the file; empty when it cannot be read
	 */
	public static Properties readSettings(File file) {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		} catch (IOException e) {
			L.warn("settings file {} cannot be read", file, e); //$NON-NLS-1$
		}
		return settings;
	}

	/**
	 * @return the statement types of the mainframe languages by id, null when their list cannot be
	 *         read
	 */
	public static Map<Integer, StmtType> readStmtTypes() {
		Properties list = stmtTypes();
		if (list == null) {
			return null;
		}
		Map<Integer, StmtType> types = new TreeMap<Integer, StmtType>();
		for (String id : list.stringPropertyNames()) {
			String value = list.getProperty(id);
			types.put(Integer.valueOf(id), new StmtType(Integer.valueOf(id), value.substring(value.indexOf(':') + 1)));
		}
		return types;
	}

	/**
	 * @return the groups of the statement types offered for weighting in the reports; the analysis
	 *         and the project do not narrow them, as every mainframe project offers them all
	 */
	public static List<StmtGroup> readAvailableStmtGroups(int analysis, ProjectInfo project) {
		Properties list = stmtTypes();
		Map<String, StmtGroup> groups = new LinkedHashMap<String, StmtGroup>();
		if (list != null) {
			for (Map.Entry<Integer, StmtType> e : readStmtTypes().entrySet()) {
				String value = list.getProperty(e.getKey().toString());
				String group = value.substring(0, value.indexOf(':'));
				groups.computeIfAbsent(group, StmtGroup::new).getTypes().add(e.getValue());
			}
		}
		return new ArrayList<StmtGroup>(groups.values());
	}

	private static Properties stmtTypes() {
		try (InputStream in = Utils.class.getResourceAsStream(STMT_TYPES)) {
			if (in == null) {
				L.error("{} is missing", STMT_TYPES); //$NON-NLS-1$
				return null;
			}
			Properties list = new Properties();
			list.load(in);
			return list;
		} catch (IOException e) {
			L.error("{} cannot be read", STMT_TYPES, e); //$NON-NLS-1$
			return null;
		}
	}
}
