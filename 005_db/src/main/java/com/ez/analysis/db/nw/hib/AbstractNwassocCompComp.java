/*
 * Records a directed link between two Nwcomponents, a from side and a to side, inside one
 * NwWebdynpro, with its own id. Nothing stops both sides from naming the same component.
 */
package com.ez.analysis.db.nw.hib;

import java.io.Serializable;

public abstract class AbstractNwassocCompComp implements Serializable {
    private Integer id;
    private Nwcomponents nwcomponentsByIdto;
    private NwWebdynpro nwWebdynpro;
    private Nwcomponents nwcomponentsByIdfrom;

    public AbstractNwassocCompComp() {
    }

    /**
     * The constructor takes the to component first and the from component last, the reverse of
     * reading order, so swapping them reverses the link.
     */
    public AbstractNwassocCompComp(Integer id, Nwcomponents nwcomponentsByIdto, NwWebdynpro nwWebdynpro, Nwcomponents nwcomponentsByIdfrom) {
        this.id = id;
        this.nwcomponentsByIdto = nwcomponentsByIdto;
        this.nwWebdynpro = nwWebdynpro;
        this.nwcomponentsByIdfrom = nwcomponentsByIdfrom;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    /**
     * This is the target end of the link; getNwcomponentsByIdfrom returns the source end.
     */
    public Nwcomponents getNwcomponentsByIdto() {
        return this.nwcomponentsByIdto;
    }
    
    public void setNwcomponentsByIdto(Nwcomponents nwcomponentsByIdto) {
        this.nwcomponentsByIdto = nwcomponentsByIdto;
    }
    public NwWebdynpro getNwWebdynpro() {
        return this.nwWebdynpro;
    }
    
    public void setNwWebdynpro(NwWebdynpro nwWebdynpro) {
        this.nwWebdynpro = nwWebdynpro;
    }
    public Nwcomponents getNwcomponentsByIdfrom() {
        return this.nwcomponentsByIdfrom;
    }
    
    public void setNwcomponentsByIdfrom(Nwcomponents nwcomponentsByIdfrom) {
        this.nwcomponentsByIdfrom = nwcomponentsByIdfrom;
    }
}
