/*
 * Records one link between an Nwcontrollers and an Nwmodelclasses inside one NwWebdynpro, with its
 * own id; it keeps only these references and their accessors.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public abstract class AbstractNwassocContrMclass implements Serializable {
    private Integer id;
    private Nwcontrollers nwcontrollers;
    private NwWebdynpro nwWebdynpro;
    private Nwmodelclasses nwmodelclasses;

    public AbstractNwassocContrMclass() {
    }

    /**
     * The arguments come in the order controller, owner, model class; none is checked, so any may
     * be null.
     */
    public AbstractNwassocContrMclass(Integer id, Nwcontrollers nwcontrollers, NwWebdynpro nwWebdynpro, Nwmodelclasses nwmodelclasses) {
        this.id = id;
        this.nwcontrollers = nwcontrollers;
        this.nwWebdynpro = nwWebdynpro;
        this.nwmodelclasses = nwmodelclasses;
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
    public NwWebdynpro getNwWebdynpro() {
        return this.nwWebdynpro;
    }
    
    public void setNwWebdynpro(NwWebdynpro nwWebdynpro) {
        this.nwWebdynpro = nwWebdynpro;
    }
    public Nwmodelclasses getNwmodelclasses() {
        return this.nwmodelclasses;
    }
    
    /**
     * Only reassigns the field, so no set on the old or the new Nwmodelclasses is updated.
     */
    public void setNwmodelclasses(Nwmodelclasses nwmodelclasses) {
        this.nwmodelclasses = nwmodelclasses;
    }
}
