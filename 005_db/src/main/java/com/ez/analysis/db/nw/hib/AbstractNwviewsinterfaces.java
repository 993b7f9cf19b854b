/*
 * Holds the state of one row for Hibernate: an Integer id, the owning Nwcomponents object, a name,
 * and optional package and type strings, each with a getter and setter that store exactly what
 * they are given, null included.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Base of the mapped class Nwviewsinterfaces.
 */
public abstract class AbstractNwviewsinterfaces implements Serializable {

    private Integer id;
    private Nwcomponents nwcomponents;
    private String name;
    /**
     * The trailing underscore is needed because package is a Java keyword.
     */
    private String package_;
    private String type;

    public AbstractNwviewsinterfaces() {
    }

    public AbstractNwviewsinterfaces(Integer id, Nwcomponents nwcomponents, String name) {
        this.id = id;
        this.nwcomponents = nwcomponents;
        this.name = name;
    }

    /**
     * Reuses the three-argument constructor, then sets package_ and type, so an object built with
     * the shorter form has both left null.
     */
    public AbstractNwviewsinterfaces(Integer id, Nwcomponents nwcomponents, String name, String package_, String type) {
        this(id, nwcomponents, name);
        this.package_ = package_;
        this.type = type;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Nwcomponents getNwcomponents() {
        return this.nwcomponents;
    }

    public void setNwcomponents(Nwcomponents nwcomponents) {
        this.nwcomponents = nwcomponents;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_() {
        return this.package_;
    }

    public void setPackage_(String package_) {
        this.package_ = package_;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
