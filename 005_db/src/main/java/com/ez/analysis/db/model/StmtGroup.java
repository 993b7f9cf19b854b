/*
 * Represents a named group of statement types, held in the types set, and maps a fixed list of
 * group keys to display labels read through Messages. getType finds a member of the set by id.
 * getGroupLabel accepts only the eight keys declared as constants and throws for any other key.
 */
package com.ez.analysis.db.model;

import com.ez.analysis.db.utils.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StmtGroup extends Base {
	public static final String COPYRIGHT = "\n"
			+ "\n" + "Licensed Materials - Property of Example Corp" + "\n" + "5737-B16" + "\n"
			+ "\ufffd\ufffd" + " Copyright Example Corp. 2003, 2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp." + "\n" + "\n"; 

    // statement groups
    private static String FLOW_KEY = "flow.key";
    private static String DATABASE_KEY = "database.key";
    private static String SCREENS_KEY = "screens.key";
    private static String TRANSACTIONS_KEY = "transactions.key";
    private static String SELECTION_SCREENS_KEY = "selectionscreens.key";
    private static String ABAP_OBJECTS_KEY = "abapobjects.key";
    private static String EVENTS_KEY = "events.key";
    private static String DATASETS_KEY = "datasets.key";
    private String name;
    // statement types
    private Set types;

    protected StmtGroup() {
        super();
    }

    /**
     * Sets only the id; name and types stay null.
     */
    public StmtGroup(Integer id) {
        setId(id);
    }

    public StmtGroup(Integer id, String name) {
        this(id);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set getTypes() {
        return types;
    }

    public void setTypes(Set types) {
        this.types = types;
    }

    /**
     * Walks the set, casting each element to StmtType, and returns the first whose id equals the
     * argument's id, so the caller gets the instance held by this group rather than the argument;
     * returns null when the set or the argument is null or when no id matches.
     */
    public StmtType getType(StmtType type) {
        if ((types == null) || (type == null)) {
            return null;
        }
        Iterator iter = types.iterator();
        StmtType t = null;
        while (iter.hasNext()) {
            t = (StmtType) iter.next();            
            if (t.getId().equals(type.getId())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Creates the set on first use before adding.
     */
    public void addWeight(StmtWeight obj) {
        if (types == null) {
            types = new HashSet();
        }
        types.add(obj);
    }

    public String toString() {
        return name;
    }

    /**
     * Matches the key ignoring case but always looks up the lower-case constant, so "FLOW.KEY"
     * reads the "flow.key" message; a key outside the eight constants throws
     * IllegalArgumentException, and a null key fails at the first equalsIgnoreCase call.
     */
    public static String getGroupLabel(String key) {
        String name = null;

        if (key.equalsIgnoreCase(FLOW_KEY)) {
            name = Messages.getString(StmtGroup.class, FLOW_KEY);
        } else if (key.equalsIgnoreCase(DATABASE_KEY)) {
            name = Messages.getString(StmtGroup.class, DATABASE_KEY);
        } else if (key.equalsIgnoreCase(SCREENS_KEY)) {
            name = Messages.getString(StmtGroup.class, SCREENS_KEY);
        } else if (key.equalsIgnoreCase(TRANSACTIONS_KEY)) {
            name = Messages.getString(StmtGroup.class, TRANSACTIONS_KEY);
        } else if (key.equalsIgnoreCase(SELECTION_SCREENS_KEY)) {
            name = Messages.getString(StmtGroup.class, SELECTION_SCREENS_KEY);
        } else if (key.equalsIgnoreCase(ABAP_OBJECTS_KEY)) {
            name = Messages.getString(StmtGroup.class, ABAP_OBJECTS_KEY);
        } else if (key.equalsIgnoreCase(EVENTS_KEY)) {
            name = Messages.getString(StmtGroup.class, EVENTS_KEY);
        } else if (key.equalsIgnoreCase(DATASETS_KEY)) {
            name = Messages.getString(StmtGroup.class, DATASETS_KEY);
        } else {
            throw new IllegalArgumentException(key + " is not a valid group name");
        }

        return name;
    }
}
