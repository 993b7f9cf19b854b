package com.ez.workspace.utils;

import com.ez.internal.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named store of properties that lasts across runs of the program: the properties file of that
 * name in the application default path (the workspace's .metadata folder). Each user of a store
 * keeps its properties under its own prefix, e.g. the key "entries" under the prefix "jms.table"
 * is kept as "jms.table.entries".
 */
public class FileDataStore {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\ufffd\ufffd Copyright Example Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(FileDataStore.class);

	private final File file;

	private FileDataStore(File file) {
		this.file = file;
	}

	/**
	 * @param name the name of the store, which is the name of its file, e.g.
	 *            "callGraphData.properties"
	 * @return the store; the file is read at each {@link #getProperties} and written at each
	 *         {@link #setProperties}
	 */
	public static FileDataStore getDataStore(String name) {
		return new FileDataStore(new File(Utils.getApplicationDefaultPath(), name));
	}

	/**
	 * @return the properties kept under the prefix, with their keys less the prefix; empty when
	 *         the store has none or cannot be read
	 */
	public Properties getProperties(String prefix) {
		Properties all = load();
		Properties properties = new Properties();
		String start = prefix + '.';
		for (String key : all.stringPropertyNames()) {
			if (key.startsWith(start)) {
				properties.setProperty(key.substring(start.length()), all.getProperty(key));
			}
		}
		return properties;
	}

	/**
	 * Keeps the properties under the prefix in place of those kept there before; the properties
	 * of other prefixes stay. A store that cannot be written is logged.
	 */
	public void setProperties(Properties properties, String prefix) {
		Properties all = load();
		String start = prefix + '.';
		all.keySet().removeIf(key -> ((String) key).startsWith(start));
		for (String key : properties.stringPropertyNames()) {
			all.setProperty(start + key, properties.getProperty(key));
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			all.store(out, null);
		} catch (IOException e) {
			L.error("Can't write {}", file, e); //$NON-NLS-1$
		}
	}

	private Properties load() {
		Properties all = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				all.load(in);
			} catch (IOException e) {
				L.error("Can't read {}", file, e); //$NON-NLS-1$
			}
		}
		return all;
	}
}
