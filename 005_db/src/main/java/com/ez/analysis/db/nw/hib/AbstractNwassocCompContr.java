/*
 * Records one link between an Nwcontrollers and an Nwcomponents inside one NwWebdynpro, with its
 * own id, and holds only these references and their accessors.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public abstract class AbstractNwassocCompContr implements Serializable {
    private Integer id;
    private Nwcontrollers nwcontrollers;
    private NwWebdynpro nwWebdynpro;
    private Nwcomponents nwcomponents;

    /**
     * Leaves every reference null until the setters run.
     */
    public AbstractNwassocCompContr() {
    }

    /**
     * The arguments come in the order controller, owner, component; none is checked, so any may be
     * null.
     */
    public AbstractNwassocCompContr(Integer id, Nwcontrollers nwcontrollers, NwWebdynpro nwWebdynpro, Nwcomponents nwcomponents) {
        this.id = id;
        this.nwcontrollers = nwcontrollers;
        this.nwWebdynpro = nwWebdynpro;
        this.nwcomponents = nwcomponents;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public Nwcontrollers getNwcontrollers() {
        return this.nwcontrollers;
    }
    
    public void setNwcontrollers(Nwcontrollers nwcontrollers) {
        this.nwcontrollers = nwcontrollers;
    }
    /**
     * Named to match the set getNwassocCompContrs on AbstractNwWebdynpro, but nothing here adds
     * this link to that set.
     */
    public NwWebdynpro getNwWebdynpro() {
        return this.nwWebdynpro;
    }
    
    public void setNwWebdynpro(NwWebdynpro nwWebdynpro) {
        this.nwWebdynpro = nwWebdynpro;
    }
    public Nwcomponents getNwcomponents() {
        return this.nwcomponents;
    }
    
    public void setNwcomponents(Nwcomponents nwcomponents) {
        this.nwcomponents = nwcomponents;
    }
}
