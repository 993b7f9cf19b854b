/*
 * Records a source location (a resource with start and end line and column) and the statements
 * found there. The type field decides which of two statement sets is used: ORIGINAL_SRC_INFO
 * selects origStmts and PRE_SRC_INFO selects preStmts, for both getStatements and addStatement.
 * addStatement also links each statement back to this location.
 */
package com.ez.analysis.db.model;

import java.util.HashSet;
import java.util.Set;

public class SourceInfo extends Base {
	public static final String COPYRIGHT = "\n"
			+ "\n" + "Licensed Materials - Property of Example Corp" + "\n" + "5737-B16" + "\n"
			+ "\ufffd\ufffd" + " Copyright Example Corp. 2003, 2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp." + "\n" + "\n"; 

    /**
     * Must be set before addStatement is called; when it is null or matches neither constant,
     * statements are not stored.
     */
    private Integer type;                // original or preprocessor source info
    private Resource resource;
    private Integer sline;
    private Integer eline;
    private Integer scolumn;
    private Integer ecolumn;
    private Set origStmts;
    private Set preStmts;

    public Integer getEcolumn() {
        return ecolumn;
    }

    public void setEcolumn(Integer ecolumn) {
        this.ecolumn = ecolumn;
    }

    public Integer getEline() {
        return eline;
    }

    public void setEline(Integer eline) {
        this.eline = eline;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public Integer getScolumn() {
        return scolumn;
    }

    public void setScolumn(Integer scolumn) {
        this.scolumn = scolumn;
    }

    public Integer getSline() {
        return sline;
    }

    public void setSline(Integer sline) {
        this.sline = sline;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Set getOrigStmts() {
		return origStmts;
	}

	public void setOrigStmts(Set origStmts) {
		this.origStmts = origStmts;
	}

	public Set getPreStmts() {
		return preStmts;
	}

	public void setPreStmts(Set preStmts) {
		this.preStmts = preStmts;
	}
	
	/**
	 * Returns the set matching type; returns null when type is null, when it matches neither
	 * constant, or when that set has not been created yet.
	 */
	public Set getStatements() {
	    if (type != null) {
	        if (type.equals(ModelConstants.ORIGINAL_SRC_INFO)) {
                return origStmts;
            }
            if (type.equals(ModelConstants.PRE_SRC_INFO)) {
                return preStmts;
            }
	    }
	    return null;
	}
	
	/**
	 * Adds st to the set chosen by type, creating the set on first use, then calls st.setOsi or
	 * st.setPsi so the statement points back here; with no matching type, st is neither stored nor
	 * linked.
	 */
	public void addStatement(Statement st) {
	    if (type != null) {
            if (type.equals(ModelConstants.ORIGINAL_SRC_INFO)) {
                if (origStmts == null) {
                    origStmts = new HashSet();
                }
                origStmts.add(st);
                st.setOsi(this);
            }
            
            if (type.equals(ModelConstants.PRE_SRC_INFO)) {
                if (preStmts == null) {
                    preStmts = new HashSet();
                }
                preStmts.add(st);
                st.setPsi(this);
            }
        }
	}

    /**
     * Produces text such as "SourceInfo: [file: R,  sline:3, scol:1, eline:4, ecol:10]", with two
     * spaces before sline and "null" for any unset field.
     */
    public String toString() {
        StringBuffer rez = new StringBuffer();
        rez.append("SourceInfo: [");
        rez.append("file: ");
        rez.append(resource);
        rez.append(", ");
        rez.append(" sline:");
        rez.append(sline);
        rez.append(", ");
        rez.append("scol:");
        rez.append(scolumn);
        rez.append(", ");
        rez.append("eline:");
        rez.append(eline);
        rez.append(", ");
        rez.append("ecol:");
        rez.append(ecolumn);
        rez.append("]");
        return rez.toString();
    }

    /**
     * Passes this object to the visitor's visitSourceInfo.
     */
    public void accept(DBResultsVisitor visitor) {
        visitor.visitSourceInfo(this);
    }
}
