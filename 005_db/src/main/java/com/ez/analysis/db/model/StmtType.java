/*
 * Names a statement type, optionally linked to its StmtGroup and to a set of StmtWeight objects,
 * and orders types by name.
 */
package com.ez.analysis.db.model;

import java.util.Set;

public class StmtType extends Base implements Comparable {
	public static final String COPYRIGHT = "\n"
			+ "\n" + "Licensed Materials - Property of Example Corp" + "\n" + "5737-B16" + "\n"
			+ "\ufffd\ufffd" + " Copyright Example Corp. 2003, 2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp." + "\n" + "\n"; 

    private String name;
    private StmtGroup group;    
    private Set weight;

    private StmtType() {
        super();
    }

    public StmtType(Integer id) {
        setId(id);
    }

    public StmtType(Integer id, String name) {
        this(id);
        this.name = name;
    }

    public StmtType(Integer id, String name, StmtGroup group) {
        this(id, name);
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StmtGroup getGroup() {
        return group;
    }

    public void setGroup(StmtGroup group) {
        this.group = group;
    }

    public Set getWeight() {
        return weight;
    }

    public void setWeight(Set weight) {
        this.weight = weight;
    }
    
    /**
     * Returns the first element the set's iterator yields, or null when the set is null or empty;
     * with more than one element, the choice follows the set's iteration order.
     */
    public StmtWeight getObj() {
        if ((weight != null) && (weight.iterator().hasNext())) {        
            return (StmtWeight) weight.iterator().next();
        }
        return null;
    }

    /**
     * A type "A" in a group named "G" prints "A; group: G"; without a group, only the name is
     * printed.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(name);
        if (group != null) {
        	buff.append("; group: ");
        	buff.append(group);
        }
        return buff.toString();
    }

	@Override
	public int compareTo(Object obj) {
		// Compares names case-sensitively; any object that is not a StmtType compares as equal and
		// gives 0.
		if (obj instanceof StmtType) {
			return getName().compareTo(((StmtType)obj).getName());
		}		
		return 0;
	}
}
