package com.ez.internal.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared helpers: the project database settings kept as persistent project properties, the
 * application default path, and the mapping between resource names and file names.
 */
public class Utils {

	private static final Logger L = LoggerFactory.getLogger(Utils.class);

	/** The file separator of the system, to be put between path parts. */
	public static final String SYSTEM_FILE_SEPARATOR_PROPERTY = System.getProperty("file.separator"); //$NON-NLS-1$

	/** Module given to SAP components that belong to no module. */
	public static final String NOT_CATEGORIZED_MODULE = "Not categorized"; //$NON-NLS-1$

	/** Qualifier of the project properties, as the other project properties of the workspace. */
	private static final String QUALIFIER = "com.ez.workspace"; //$NON-NLS-1$

	/** Characters a file name cannot hold, and the markers standing for them in file names. */
	private static final String[][] ILLEGAL_CHARS = { { "/", "__S__" }, { "<", "__L__" }, { ">", "__R__" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			{ ":", "__C__" }, { "*", "__A__" }, { "?", "__Q__" }, { "\"", "__D__" }, { "|", "__V__" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			{ "\\", "__B__" } }; //$NON-NLS-1$ //$NON-NLS-2$

	private Utils() {
	}

	public static QualifiedName buildProjectDBServer(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_dbServer")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectDB(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_database")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSQLHost(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_sqlHost")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSQLInstance(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_sqlInstance")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSQLPassw(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_sqlPassw")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSQLPort(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_sqlPort")); //$NON-NLS-1$
	}

	public static QualifiedName buildProjectSQLUser(String prjName) {
		return new QualifiedName(QUALIFIER, prjName.concat("_sqlUser")); //$NON-NLS-1$
	}

	public static String getProjectDB(IProject prj) {
		return getProperty(prj, buildProjectDB(prj.getName()));
	}

	public static String getProjectSQLHost(IProject prj) {
		return getProperty(prj, buildProjectSQLHost(prj.getName()));
	}

	public static String getProjectSQLInstance(IProject prj) {
		return getProperty(prj, buildProjectSQLInstance(prj.getName()));
	}

	/**
	 * @return the password as stored, encrypted
	 */
	public static String getProjectSQLPassw(IProject prj) {
		return getProperty(prj, buildProjectSQLPassw(prj.getName()));
	}

	public static String getProjectSQLPort(IProject prj) {
		return getProperty(prj, buildProjectSQLPort(prj.getName()));
	}

	public static String getProjectSQLUser(IProject prj) {
		return getProperty(prj, buildProjectSQLUser(prj.getName()));
	}

	private static String getProperty(IProject prj, QualifiedName name) {
		try {
			return prj.getPersistentProperty(name);
		} catch (CoreException e) {
			L.error("property {} of project {} cannot be read", name, prj.getName(), e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * @return the folder of the application's files: {@link PathUtils#METADATA_FOLDER}
	 */
	public static String getApplicationDefaultPath() {
		return PathUtils.METADATA_FOLDER.getAbsolutePath();
	}

	/**
	 * @return the path with its %XX escapes decoded, e.g. "a%20b/c" gives "a b/c"
	 */
	public static String getDecodedPath(String path) {
		try {
			return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IllegalArgumentException e) {
			L.warn("path {} cannot be decoded", path, e); //$NON-NLS-1$
			return path;
		}
	}

	/**
	 * @return a name that a file can have: each character a file name cannot hold is replaced by
	 *         its marker, e.g. "/BDL/TASK" gives "__S__BDL__S__TASK"
	 */
	public static String getLegalFileNameFor(String name) {
		for (String[] c : ILLEGAL_CHARS) {
			name = name.replace(c[0], c[1]);
		}
		return name;
	}

	/**
	 * @return the name that a file name made by {@link #getLegalFileNameFor(String)} stands for
	 */
	public static String getFileNameFor(String fileName) {
		for (String[] c : ILLEGAL_CHARS) {
			fileName = fileName.replace(c[1], c[0]);
		}
		return fileName;
	}

	/**
	 * @return the name or path without the extension of its last segment; null for null
	 */
	public static String removeExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot > sep ? name.substring(0, dot) : name;
	}

	/**
	 * @return the last segment of a '/'-separated name, e.g. "PKG/SUB/NAME" gives "NAME"
	 */
	public static String removePackage(String name) {
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * @return the properties read from the resource of this plug-in at the given path (empty when
	 *         there is no such resource)
	 */
	public static Properties getPropertiesFile(String resourcePath) {
		Properties props = new Properties();
		try (InputStream in = Utils.class.getResourceAsStream(resourcePath)) {
			if (in == null) {
				L.warn("no resource {}", resourcePath); //$NON-NLS-1$
			} else {
				props.load(in);
			}
		} catch (IOException e) {
			L.error("resource {} cannot be read", resourcePath, e); //$NON-NLS-1$
		}
		return props;
	}

	/**
	 * @return true for a demo installation (system property ez.demo=true), whose database server
	 *         cannot be changed
	 */
	public static boolean isDemo() {
		return Boolean.getBoolean("ez.demo"); //$NON-NLS-1$
	}
}
