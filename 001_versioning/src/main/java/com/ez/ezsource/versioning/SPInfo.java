/*
 * Describes one database script entry: its object name, Version and file, plus an optional type,
 * parameter list, action, engine code, numeric id and the set of ApplicationType values it applies
 * to. Version checks delegate to Version.compareTo, so zero-padded or segment-limited versions
 * count as equal. The id is the key that SPInfoComparator sorts on. Optional collections stay null
 * until they are first filled.
 */
package com.ez.ezsource.versioning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SPInfo{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n\uFFFD\uFFFD Copyright IBM Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Action codes that setAction picks from a word; 0 (change) is also the value when setAction
	 * never matches.
	 */
	public static final int SP_ACTION_CHANGE = 0;
	public static final int SP_ACTION_DROP = 1;
	public static final int SP_ACTION_REPLACE = 2;
	public static final int SP_ACTION_UPDATE = 3;

	public static final String SP_TYPE_TABLE = "TABLE";
	public static final String SP_TYPE_VIEW = "VIEW";
	public static final String SP_TYPE_PROCEDURE = "PROCEDURE";
	public static final String SP_TYPE_FUNCTION = "FUNCTION";

	private String spName;
	private int action;
	private Version spVersion;
	private String spFile;
	private String type;
	private List<String> params;
	private int id;
	private int dbEngine = 0;

	@Deprecated
	private boolean ucmdb = false;

	/**
	 * Stays null until setApplications is called; hasNoType treats null and an empty set alike.
	 */
	private Set<ApplicationType> applications = null;

	public SPInfo(String spName, Version spVersion, String spFile) {
		this.spName = spName;
		this.spVersion = spVersion;
		this.spFile = spFile;
	}

	/**
	 * True only when this version sorts strictly after the other's. For 2.3 against 2.1 the second
	 * segment decides (3 > 2), so the result is true, while 1.0 against 1.0.0 is equal and false.
	 */
	public boolean newerThan(SPInfo compareTo){
		return spVersion.compareTo(compareTo.spVersion) > 0;
	}
	
    public boolean hasSameVersion(SPInfo compareTo){
        return spVersion.compareTo(compareTo.spVersion) == 0;
    }
	
	public String getSpName() {
		return spName;
	}

	public Version getSpVersion() {
		return spVersion;
	}

	public String getSpFile() {
		return spFile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The list is created on the first add, so getParams returns null while no parameter has been
	 * added; order and duplicates are kept.
	 */
	public void addParam(String paramName) {
		if (params == null) {
			params = new ArrayList<String>();
		}
		params.add(paramName);
	}

	public List<String> getParams() {
		return params;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[").append(spName).append(", ");
		buf.append(spVersion).append(", ").append(spFile);
		buf.append("]");
		return buf.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Matching ignores case, so "DROP" works too; a word matching none of the four leaves the
	 * previous action in place.
	 */
	public void setAction(String saction) {
		if (saction.equalsIgnoreCase("change"))
			action = SP_ACTION_CHANGE;
		if (saction.equalsIgnoreCase("drop"))
			action = SP_ACTION_DROP;
		if (saction.equalsIgnoreCase("replace"))
			action = SP_ACTION_REPLACE;
		if (saction.equalsIgnoreCase("update"))
			action = SP_ACTION_UPDATE;
	}
	
	public int getAction (){
		return action;
	}

    public int getDbEngine() {
        return dbEngine;
    }

    public void setDbEngine(int dbEngine) {
        this.dbEngine = dbEngine;
    }

    public boolean onlyOnUCMDB() {
        return ucmdb;
    }
	
    public void setOnlyOnUCMDB(boolean isUcmdb) {
        this.ucmdb = isUcmdb;
    }
	
	/**
	 * Keeps the caller's set itself, so later changes to that set show through hasType.
	 */
	public void setApplications(Set<ApplicationType> appTypes) {
		applications = appTypes;
	}
	
	public boolean hasType(ApplicationType appType){
		return applications.contains(appType);
	}
	
	public boolean hasNoType(){
		if (applications==null || applications.isEmpty()){
			return true;
		}
		return false;
	}

    /**
     * Returns a new HashSet, so callers can change it without touching this entry.
     */
    public Collection<ApplicationType> getApplicationTypes() {
        return new HashSet<ApplicationType>(applications);
    }
    
    /**
     * Package-visible set filled lazily by addObjType; being a set, a type added twice is kept
     * once.
     */
    Set<String> databaseObjTypes = null;
    public void addObjType(String type){
        if (databaseObjTypes==null){
            databaseObjTypes = new HashSet<String>();
        }
        databaseObjTypes.add(type);
    }
}
