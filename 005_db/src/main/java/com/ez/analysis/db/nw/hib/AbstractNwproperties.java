/*
 * Holds one name/value property row for Hibernate: an Integer id, the owning Nwapplications
 * object, a name and a string value, with a getter and setter per field. Values are stored as
 * given, null included.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

/**
 * Base of the mapped class Nwproperties.
 */
public abstract class AbstractNwproperties implements Serializable {

    private Integer id;
    private Nwapplications nwapplications;
    private String name;
    private String value;

    public AbstractNwproperties() {
    }

    public AbstractNwproperties(Integer id, Nwapplications nwapplications, String name) {
        this.id = id;
        this.nwapplications = nwapplications;
        this.name = name;
    }

    /**
     * Delegates to the three-argument constructor, then adds only the value, so a property built
     * with the shorter constructor has a null value.
     */
    public AbstractNwproperties(Integer id, Nwapplications nwapplications, String name, String value) {
        this(id, nwapplications, name);
        this.value = value;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Nwapplications getNwapplications() {
        return this.nwapplications;
    }

    public void setNwapplications(Nwapplications nwapplications) {
        this.nwapplications = nwapplications;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
