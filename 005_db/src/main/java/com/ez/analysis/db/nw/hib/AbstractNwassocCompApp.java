/*
 * Records one link between an Nwapplications and an Nwcomponents inside one NwWebdynpro, with its
 * own id. It is a plain holder, and nothing checks that the three references belong together.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public abstract class AbstractNwassocCompApp implements Serializable {
    private Integer id;
    private Nwapplications nwapplications;
    private NwWebdynpro nwWebdynpro;
    private Nwcomponents nwcomponents;

    /**
     * Leaves every reference null until the setters run.
     */
    public AbstractNwassocCompApp() {
    }

    /**
     * The arguments come in the order application, owner, component; none is checked, so any may
     * be null.
     */
    public AbstractNwassocCompApp(Integer id, Nwapplications nwapplications, NwWebdynpro nwWebdynpro, Nwcomponents nwcomponents) {
        this.id = id;
        this.nwapplications = nwapplications;
        this.nwWebdynpro = nwWebdynpro;
        this.nwcomponents = nwcomponents;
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
