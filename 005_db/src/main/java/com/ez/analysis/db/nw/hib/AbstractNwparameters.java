/*
 * Holds the state of one parameter row for Hibernate: an Integer id, the owning Nweventsmethods
 * object, a name, and optional package and model name strings, each reached through a plain getter
 * and setter pair. Nothing is validated or copied, so setters store the reference given, null
 * included.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Base of the mapped class Nwparameters.
 */
public abstract class AbstractNwparameters implements Serializable {

    private Integer id;
    private Nweventsmethods nweventsmethods;
    private String name;
    /**
     * Named with a trailing underscore because package is a reserved word in Java, and the
     * accessor pair keeps the same spelling.
     */
    private String package_;
    private String modelname;

    public AbstractNwparameters() {
    }

    public AbstractNwparameters(Integer id, Nweventsmethods nweventsmethods, String name) {
        this.id = id;
        this.nweventsmethods = nweventsmethods;
        this.name = name;
    }

    /**
     * Chains to the three-argument constructor first, so id, owner and name are set the same way
     * on both paths before the two optional strings are added.
     */
    public AbstractNwparameters(Integer id, Nweventsmethods nweventsmethods, String name, String package_, String modelname) {
        this(id, nweventsmethods, name);
        this.package_ = package_;
        this.modelname = modelname;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Nweventsmethods getNweventsmethods() {
        return this.nweventsmethods;
    }

    public void setNweventsmethods(Nweventsmethods nweventsmethods) {
        this.nweventsmethods = nweventsmethods;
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

    public String getModelname() {
        return this.modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }
}
