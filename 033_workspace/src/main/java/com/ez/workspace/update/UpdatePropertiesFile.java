/*
 * Keeps a list of project update records in a properties file, each record spread over five keys
 * that share a numeric suffix, plus a count key. Loading parses the file into a map from suffix to
 * record and then into a set. getPropertiesData reads the file only while that set is empty and
 * returns a sorted copy. store rewrites the whole file from a list, renumbering records from 0,
 * and remove reloads, filters and rewrites; read and write errors are logged, not thrown.
 */
package com.ez.workspace.update;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdatePropertiesFile {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n" + //$NON-NLS-1$
			"\ufffd\ufffd Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(UpdatePropertiesFile.class);

	public static final String UPDATE_FILE_NOTIFICATION = new String("update.properties"); //$NON-NLS-1$

	private static final String KEY_COUNT = new String("count"); //$NON-NLS-1$
	private static final String KEY_PROJECT_NAME = new String("project.name."); //$NON-NLS-1$
	private static final String KEY_SV_CONFIG_ID = new String("server.configuration.id."); //$NON-NLS-1$
	private static final String KEY_STATUS = new String("status."); //$NON-NLS-1$
	private static final String KEY_DATE_TIME = new String("date.time."); //$NON-NLS-1$
	private static final String KEY_PROJECT_TYPE = "project.type."; //$NON-NLS-1$
	/**
	 * Path of the file that is both read and written.
	 */
	private String updateFileString;

	private int countValue;
	/**
	 * Set by each load: true only when the read failed although the file exists, which tells
	 * remove to leave the file untouched.
	 */
	private boolean readFailed;
	/**
	 * Cached records; being a HashSet, records that UpdateConfiguration counts as equal keep only
	 * one entry.
	 */
	private Set<UpdateConfiguration> propertiesData = new HashSet<UpdateConfiguration>();
	/**
	 * Records by numeric key suffix, made anew at each load.
	 */
	Map<Integer, UpdateConfiguration> map = new HashMap<Integer, UpdateConfiguration>();

	public UpdatePropertiesFile(String fileName) {
		updateFileString = fileName;
	}

	/**
	 * Seeds the cache with the caller's own set, not a copy, so a later load that clears and
	 * refills the cache changes that set too.
	 */
	public UpdatePropertiesFile(Set<UpdateConfiguration> configuration, String updateFileString) {
		propertiesData = configuration;
		this.updateFileString = updateFileString;
	}

	/**
	 * A missing file is logged and parsed as an empty Properties. A file that exists but cannot be
	 * read is logged and leaves the records held as they were.
	 */
	private void loadProperties() {
		Properties prop = new Properties();
		readFailed = false;
		try {
			FileReader reader = new FileReader(updateFileString);
			try {
				prop.load(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			readFailed = new File(updateFileString).exists();
			L.error("cannot read properties from file: {}", updateFileString); //$NON-NLS-1$
		}
		if (readFailed) {
			return;
		}
		// Both caches are rebuilt from scratch so that records no longer in the file do not
		// survive in memory.
		propertiesData.clear();
		map.clear();
		parsePropKeyValues(prop);
		gatherAllUpdateConfigs();
	}

	public List<UpdateConfiguration> getPropertiesData() {
		// The file is read only while no records are cached; once the cache holds data, later
		// calls return it without rereading, while an empty or missing file is read again on every
		// call.
		if (propertiesData == null || propertiesData.isEmpty()) {
			loadProperties();
		}
		List<UpdateConfiguration> result = new ArrayList<UpdateConfiguration>();
		result.addAll(propertiesData);
		// The caller gets a fresh list in the order UpdateConfiguration defines, not the set
		// itself.
		Collections.sort(result);
		return result;
	}

	private void parsePropKeyValues(Properties prop) {

		Set<Object> keys = prop.keySet();
		Iterator<Object> it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			// A count that is not a number is logged and skipped; records are built from the other
			// keys, not from this number.
			if (key.equalsIgnoreCase(KEY_COUNT)) {
				String count = prop.getProperty(key);
				count = count.trim();
				try {
					countValue = Integer.parseInt(count);
					L.trace("Properties file contains {} records", countValue); //$NON-NLS-1$
				} catch (NumberFormatException e) {
					L.error("count number value is not a number"); //$NON-NLS-1$
				}
			} else {
				// For "status.3", firstPart is "status." including its dot, which matches
				// KEY_STATUS, and lastPart is "3", so the value goes to the record at index 3; a
				// key with no dot is logged as unknown.
				String firstPart = getFirstKeyPart(key);
				String lastPart = getLastKeyPart(key);
				if (firstPart != null && lastPart != null) {
					lastPart = lastPart.trim();
					int index = -1;
					try {
						// A suffix that is not a number leaves index at -1, so every such key
						// lands in the one record stored under -1.
						index = Integer.parseInt(lastPart);
					} catch (NumberFormatException e) {
						L.error("key must end in a dot and number key={}", key); //$NON-NLS-1$
					}
					String value = prop.getProperty(key);
					// A record is made when its index is first seen, so the five keys of one
					// record may come in any order; a key with an unknown prefix still creates an
					// empty record.
					UpdateConfiguration config = map.get(index);
					if (config == null) {
						config = new UpdateConfiguration();
						map.put(index, config);
					}
					// Prefixes match without regard to case.
					if (firstPart.equalsIgnoreCase(KEY_PROJECT_NAME)) {
						config.setProjectName(value);
					} else if (firstPart.equalsIgnoreCase(KEY_SV_CONFIG_ID)) {
						config.setServerConfiguration(value);
					} else if (firstPart.equalsIgnoreCase(KEY_STATUS)) {
						config.setStatus(UpdateStatus.getStatus(value));
					} else if (firstPart.equalsIgnoreCase(KEY_DATE_TIME)) {
						config.setDateTimeString(value);
					} else if (firstPart.equalsIgnoreCase(KEY_PROJECT_TYPE)) {
						config.setProjectType(ProjectType.valueOf(value));
					}
				} else {
					L.error("unknown key {}", key); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Copies every map record into the set, in the map's key order.
	 */
	private void gatherAllUpdateConfigs() {
		Set<Integer> keys = map.keySet();
		Iterator<Integer> it = keys.iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			UpdateConfiguration value = map.get(key);
			propertiesData.add(value);
		}
	}

	/**
	 * Keeps the text up to and including the last dot, e.g. "date.time." from "date.time.12"; null
	 * when there is no dot.
	 */
	private static String getFirstKeyPart(String key) {
		String result = null;
		if (key != null && key.lastIndexOf(".") != -1) { //$NON-NLS-1$
			int lastPos = key.lastIndexOf("."); //$NON-NLS-1$
			result = key.substring(0, lastPos + 1);
		}
		return result;
	}

	/**
	 * Text after the last dot, e.g. "12"; empty when the key ends in a dot, which then fails the
	 * number parse.
	 */
	private static String getLastKeyPart(String key) {
		String result = null;
		if (key != null && key.lastIndexOf(".") != -1) { //$NON-NLS-1$
			int lastPos = key.lastIndexOf("."); //$NON-NLS-1$
			result = key.substring(lastPos + 1, key.length());
		}
		return result;
	}

	/**
	 * Replaces the whole file: records are renumbered 0..n-1 in list order and count is set to n,
	 * so two records give keys ending in .0 and .1 and count=2. A null list writes nothing, an
	 * empty list writes only count=0, and the cache is not changed here.
	 */
	public void store(List<UpdateConfiguration> list) {
		if (list != null) {
			int index = 0;
			Properties prop = new Properties();
			Iterator<UpdateConfiguration> iterator = list.iterator();
			while (iterator.hasNext()) {
				UpdateConfiguration updateConfiguration = iterator.next();
				putUpdateProperty(prop, index++, updateConfiguration);
			}
			prop.setProperty(KEY_COUNT, String.valueOf(list.size()));
			try {
				FileWriter writer = new FileWriter(updateFileString);
				try {
					prop.store(writer, ""); //$NON-NLS-1$
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				// Write errors are only logged; the caller gets no signal.
				L.error("Cannot store update configuration data in file {}", updateFileString); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Reads the file fresh instead of using the cache, and writes nothing if the file exists but
	 * cannot be read. Records equal to one in the list are dropped and the rest are written
	 * renumbered in the set's order, then cached; a file with A, B, C and the list [B] ends with A
	 * and C under suffixes 0 and 1.
	 */
	public void remove(List<UpdateConfiguration> list) {
		if (list != null && !list.isEmpty()) {
			loadProperties();
			if (readFailed) {
				return;
			}
			List<UpdateConfiguration> newConfigs = new ArrayList<UpdateConfiguration>();
			newConfigs.addAll(propertiesData);
			List<UpdateConfiguration> remainingConfigs = new ArrayList<UpdateConfiguration>();
			for (Iterator<UpdateConfiguration> it = newConfigs.iterator(); it.hasNext();) {
				UpdateConfiguration o = it.next();
				if (!list.contains(o)) {
					remainingConfigs.add(o);
				}
			}
			store(remainingConfigs);
			propertiesData.clear();
			propertiesData.addAll(remainingConfigs);
		}
	}

	/**
	 * Writes the five keys of one record under one suffix; Properties rejects null values, so
	 * every field and the status text must be non-null here.
	 */
	private void putUpdateProperty(Properties prop, int index, UpdateConfiguration updateConfiguration) {
		prop.setProperty(KEY_PROJECT_NAME + index, updateConfiguration.getProjectName());
		prop.setProperty(KEY_SV_CONFIG_ID + index, updateConfiguration.getServerConfiguration());
		prop.setProperty(KEY_STATUS + index, updateConfiguration.getStatus().toString());
		prop.setProperty(KEY_DATE_TIME + index, updateConfiguration.getDateTimeString());
		prop.setProperty(KEY_PROJECT_TYPE + index, updateConfiguration.getProjectType().toString());
	}

	/**
	 * Writes the cached set as it stands without loading first; with nothing cached, the file ends
	 * up holding only count=0.
	 */
	public void store() {
		List<UpdateConfiguration> temp = new ArrayList<UpdateConfiguration>();
		temp.addAll(propertiesData);
		store(temp);
		temp.clear();
	}

	/**
	 * The file path, for log messages.
	 */
	@Override
	public String toString() {
		return updateFileString;
	}

}
