/*
 * Models one analysed statement: its type, text and model id, its location as an original and a
 * preprocessed SourceInfo, and a tree of child statements with details and annotations. The add
 * methods create their set on first use; for children and details they also set the back-reference
 * on the added object, so both sides stay in step. setChildrens instead replaces the whole set and
 * turns a loaded empty set into null.
 */
package com.ez.analysis.db.model;

import com.ez.analysis.db.model.annotation.Annotation;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Statement extends Base {
	public static final String COPYRIGHT = "\n"
			+ "\n" + "Licensed Materials - Property of Example Corp" + "\n" + "5737-B16" + "\n"
			+ "\ufffd\ufffd" + " Copyright Example Corp. 2003, 2016." + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure" + "\n"
			+ "restricted by GSA ADP Schedule Contract with Example Corp." + "\n" + "\n"; 

    private static final Logger L = LoggerFactory.getLogger(Statement.class);
    // location
    private SourceInfo osi;
    private SourceInfo psi;
    private Statement parent;
    private boolean isComplex;
    private boolean hasChildren;
    // type
    private StmtType type;
    // statement id from the model
    private Integer modelStmtId;
    // statement text
    private String text;
    
    /**
     * Stays -1 until setMultipleId is called.
     */
    private Integer multipleId = -1;
    // childrens
    private Set childrens;
    // details
    private Set details;
    private Set annotations;

    public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

    public boolean isComplex() {
        return isComplex;
    }

    public void setComplex(boolean isComplex) {
        this.isComplex = isComplex;
    }

    public SourceInfo getOsi() {
        return osi;
    }

    public void setOsi(SourceInfo osi) {
        this.osi = osi;
    }

    public Statement getParent() {
        return parent;
    }

    public void setParent(Statement parent) {
        this.parent = parent;
    }

    public SourceInfo getPsi() {
        return psi;
    }

    public void setPsi(SourceInfo psi) {
        this.psi = psi;
    }

    public StmtType getType() {
        return type;
    }

    public void setType(StmtType type) {
        this.type = type;
    }

    public Integer getModelStmtId() {
        return modelStmtId;
    }

    public void setModelStmtId(Integer modelStmtId) {
        this.modelStmtId = modelStmtId;
    }

    /**
     * Boxes the primitive into an Integer; the Integer overload also accepts null.
     */
    public void setModelStmtId(int modelStmtId) {
        this.modelStmtId = new Integer(modelStmtId);
    }

    public Set getChildrens() {
        return childrens;
    }

    /**
     * Inspects only a collection Hibernate reports as initialized: an empty one is logged and
     * stored as null, so an empty child set never stays on the statement. An uninitialized lazy
     * collection is stored as it is without being loaded, and null is stored unchanged.
     */
    public void setChildrens(Set childrens) {
    	boolean vb = false;
    	if (childrens != null && Hibernate.isInitialized(childrens)) {
    		if (childrens.isEmpty()) {
    			L.warn("empty childrens for statement");
    			this.childrens = null;
    			vb = true;
    		}
    	}
        if (vb == false) {
        	this.childrens = childrens;
        }
    }
    
    /**
     * Creates the set on first use and makes this statement the child's parent; hasChildren is not
     * changed here.
     */
    public void addChildren(Statement child) {
    	if (childrens == null) {
    		childrens = new HashSet();
    		L.debug("childrens initialized for stmt: {}", this);
    	}
    	childrens.add(child);
    	child.setParent(this);
    }

    public Set getDetails() {
        return details;
    }

    public void setDetails(Set details) {
        this.details = details;
    }

    /**
     * Like addChildren, and also points the detail back at this statement through det.setStmt.
     */
    public void addDetail(Detail det) {
        if (details == null) {
            details = new HashSet();
        }
        details.add(det);
        det.setStmt(this);
    }

    public Set getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Set annotations) {
        this.annotations = annotations;
    }

    /**
     * Unlike addDetail, gives the annotation no reference back to this statement.
     */
    public void addAnnotation(Annotation det) {
        if (annotations == null) {
            annotations = new HashSet();
        }
        annotations.add(det);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns only the type's name, so type must be set before this runs, including when the debug
     * log in addChildren prints this statement.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(type.getName());
        return buff.toString();
    }

    /**
     * Passes this object to the visitor's visitStatement.
     */
    public void accept(DBResultsVisitor visitor) {
        visitor.visitStatement(this);
    }

	public void setMultipleId(int multipleId) {
		this.multipleId = multipleId;
	}

	public Integer getMultipleId() {
		return multipleId;
	}
 
}
