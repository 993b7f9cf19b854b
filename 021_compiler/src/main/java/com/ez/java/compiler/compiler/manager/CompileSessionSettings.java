/*
 * Collects what one compile session needs: the set of units to process, the operation (one of the
 * four constants, full build by default), URLs grouped by unit kind, string parameters, database
 * settings, and whether results are persisted to the database. Callers fill it with the add and
 * set methods before a run. Afterwards, clean and clearAllUnits empty it in two separate steps.
 */
package com.ez.java.compiler.compiler.manager;

import com.ez.compiler.manager.DatabaseSettings;
import com.ez.compiler.manager.LocationManager;
import com.ez.compiler.manager.SessionSettings;
import com.ez.compiler.manager.Unit;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CompileSessionSettings implements SessionSettings {
	public static final String COPYRIGHT = "\n\n" +
	"Licensed Materials - Property of Sample Vendor\n" +
	"5737-B16\n" +
	"\ufffd\ufffd Copyright Sample Vendor 2003, 2016.\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
	"restricted by GSA ADP Schedule Contract with Sample Vendor\n" + "\n";
	
	private final int DEFAULT_OPERATION = FULL_BUILD;

	/**
	 * A set, so a unit equal to one already added is dropped, and insertion order is not kept.
	 */
	private Set<Unit> units = new HashSet<Unit>();
	private int operation = DEFAULT_OPERATION;
	private Map<Integer, List<URL>> urls = new HashMap<Integer, List<URL>>();
	private Properties parameters = new Properties();
	private DatabaseSettings dbSettings = null;	
	
	// by default we persist data to the database
	private boolean persistDataToDB = true;

	/**
	 * Stores an empty list for a kind seen for the first time, so add and get always share the
	 * same list for that kind.
	 */
	private List<URL> getOrCreateUrls(int unitKind)
	{
		List<URL> unitUrls = urls.get(unitKind);
		if (unitUrls == null)
		{
			unitUrls = new ArrayList<URL>();
			urls.put(unitKind, unitUrls);
		}
		return unitUrls;
	}

	public void addCompileUnit(Unit unit) {
		units.add(unit);
	}

	public void addCompileUnits(List<Unit> units) {
		this.units.addAll(units);
	}

	/**
	 * Returns a new list on each call, so changing it leaves the session's units as they were.
	 */
	public List getCompileUnits() {
		return (new ArrayList<Unit>(units));
	}

	public int getCompilationOperation() {
		return operation;
	}

	public void setCompilationOperation(int operation) {
		this.operation = operation;
	}

	public void addUnitKindURL(int unitKind, URL url) {
		List<URL> unitUrls = getOrCreateUrls(unitKind);
		assert unitUrls != null;
		unitUrls.add(url);
	}

	/**
	 * Returns the stored list itself, creating it if needed, so an unknown kind gives an empty
	 * list and never null.
	 */
	public List getUnitKindURLs(int unitKind) {
		return getOrCreateUrls(unitKind);
	}

	public void addSessionParameter(String name, String value) {
		parameters.setProperty(name, value);
	}

	public String getSessionParameter(String name) {
		return parameters.getProperty(name);
	}

	public String[] getParameterNames() {
		return parameters.keySet().toArray(new String[0]);
	}

	public DatabaseSettings getDatabaseSettings() {
		return dbSettings;
	}

	public void setDatabaseSettings(DatabaseSettings settings) {
		dbSettings = settings;
	}

	/**
	 * Leaves the units, the operation and the persist flag untouched; clearAllUnits frees the
	 * units.
	 */
	public void clean() {
		urls.clear();
		dbSettings = null;
		parameters.clear();
	}

	
	public LocationManager getLocationManager() {	return null;	}
	public void setLocationManager(LocationManager lm)	{}



	public static final int RESOLVE      = 4;
	public static final int FULL_BUILD   = 3;
	public static final int REMOVE       = 2;
	public static final int COMPILE_ONLY = 1;

	/**
	 * Clear all units to free memory
	 */
	public void clearAllUnits()
	{
		units.clear();
	}

	public boolean isPersistDataToDB() {
		return persistDataToDB;
	}

	public void setPersistDataToDB(boolean persistDataToDB) {
		this.persistDataToDB = persistDataToDB;
	}
}
